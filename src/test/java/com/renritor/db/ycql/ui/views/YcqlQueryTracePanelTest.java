/*
 * Checks the query trace panel registered as a result set panel, shown in the example editor. show
 * puts a trace on the host's ResultSetModel and refreshes the panel, as the editor's Execute
 * button does. The tests expect the events to be fetched in an Eclipse Job: a listener on the job
 * manager records the result of every job that finishes, and the tests spin the UI loop until that
 * count or the table rows reach what they wait for. Traces are dynamic proxies built by fake, so
 * no cluster is needed.
 */
package com.renritor.db.ycql.ui.views;

import static com.renritor.db.ycql.ui.views.TestWidgets.fake;
import static com.renritor.db.ycql.ui.views.TestWidgets.find;
import static com.renritor.db.ycql.ui.views.TestWidgets.spinUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.datastax.oss.driver.api.core.DefaultConsistencyLevel;
import com.datastax.oss.driver.api.core.cql.ExecutionInfo;
import com.datastax.oss.driver.api.core.cql.QueryTrace;
import com.datastax.oss.driver.api.core.cql.Statement;
import com.datastax.oss.driver.api.core.cql.TraceEvent;
import com.datastax.oss.driver.api.core.metadata.Node;
import com.datastax.oss.driver.internal.core.metadata.DefaultEndPoint;
import com.renritor.db.ycql.exec.YcqlQueryTrace;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.example.HostExample;
import org.jkiss.dbeaver.model.exec.trace.DBCTrace;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class YcqlQueryTracePanelTest {

    private final Display display = Display.getDefault();
    private final HostExample host = new HostExample();
    private final List<IStatus> finishedJobs = new ArrayList<>();
    /**
     * done can be called on a job's worker thread, so the list is guarded by its own lock here and
     * in finished().
     */
    private final JobChangeAdapter jobListener = new JobChangeAdapter() {
        @Override
        public void done(IJobChangeEvent event) {
            synchronized (finishedJobs) {
                finishedJobs.add(event.getResult());
            }
        }
    };
    private Shell editor;
    private Table events;

    YcqlQueryTracePanelTest() throws Exception {
    }

    @BeforeEach
    void openEditor() {
        // The listener is added before the editor opens and before any trace is shown, so no job
        // can finish unrecorded.
        Job.getJobManager().addJobChangeListener(jobListener);
        editor = host.openEditor(display);
        // The first Table found under the editor window is taken as the events table.
        events = find(editor, Table.class).get(0);
    }

    @AfterEach
    void closeWindows() {
        Job.getJobManager().removeJobChangeListener(jobListener);
        for (Shell shell : display.getShells()) {
            shell.dispose();
        }
    }

    private void show(DBCTrace trace) {
        host.model.setTrace(trace);
        host.tracePanel.refresh(true);
    }

    private int finished() {
        synchronized (finishedJobs) {
            return finishedJobs.size();
        }
    }

    /**
     * A double of the driver's execution info of a statement run at QUORUM on 127.0.0.1:9042.
     */
    private static YcqlQueryTrace trace(UUID tracingId, CompletableFuture<QueryTrace> queryTrace) {
        Map<String, Object> answers = new HashMap<>();
        answers.put("getStatement", fake(Map.of("getConsistencyLevel", DefaultConsistencyLevel.QUORUM), Statement.class));
        answers.put("getCoordinator", fake(Map.of("getEndPoint", new DefaultEndPoint(new InetSocketAddress("127.0.0.1", 9042))), Node.class));
        answers.put("getQueryTraceAsync", queryTrace);
        // Leaving the key out makes getTracingId answer null, as it does for a statement that was
        // not traced.
        if (tracingId != null) {
            answers.put("getTracingId", tracingId);
        }
        return new YcqlQueryTrace((ExecutionInfo) fake(answers, ExecutionInfo.class));
    }

    private static CompletableFuture<QueryTrace> events(String... activities) {
        List<Object> events = new ArrayList<>();
        for (int i = 0; i < activities.length; i++) {
            // Event i gets elapsed time 10 * i, so the second event shows 10, plus the loopback
            // source and thread name "thread-i".
            events.add(fake(Map.of("getActivity", activities[i], "getSourceElapsedMicros", 10 * i,
                "getSource", InetAddress.getLoopbackAddress(), "getThreadName", "thread-" + i), TraceEvent.class));
        }
        // The future is already complete, so the only wait left is for the job and the UI update.
        return CompletableFuture.completedFuture((QueryTrace) fake(Map.of("getEvents", events), QueryTrace.class));
    }

    @Test
    void traceFillsEventsAndInfo() {
        show(trace(UUID.randomUUID(), events("Parsing", "Reading")));
        // Rows are expected to arrive later on the UI thread, so the loop is run until both events
        // are there.
        spinUntil(() -> events.getItemCount() == 2);

        // Expected column order for a row: activity, elapsed microseconds, source address, thread
        // name.
        assertEquals(List.of("Reading", "10", InetAddress.getLoopbackAddress().toString(), "thread-1"),
            List.of(events.getItem(1).getText(0), events.getItem(1).getText(1), events.getItem(1).getText(2), events.getItem(1).getText(3)));
        List<Text> infoTexts = find(editor, Text.class);
        // The last two Text widgets in the window are expected to show the coordinator's endpoint
        // and the statement's level.
        assertEquals(List.of("/127.0.0.1:9042", "QUORUM"), infoTexts.stream().map(Text::getText).toList().subList(infoTexts.size() - 2, infoTexts.size()));
    }

    @Test
    void sameTraceAndOtherTypesLeaveRowsAsTheyAre() {
        YcqlQueryTrace trace = trace(UUID.randomUUID(), events("Parsing"));
        show(trace);
        // Waiting for the job as well as the row makes sure the first load is over before the row
        // is marked.
        spinUntil(() -> finished() == 1 && events.getItemCount() == 1);
        // The marker text would vanish if a second load cleared and refilled the table.
        events.getItem(0).setText(0, "seen");

        // A reload would clear the rows at once.
        show(trace);
        // A trace of another DBCTrace type is expected to be ignored rather than clear the panel.
        show(new DBCTrace() { });
        assertEquals(1, events.getItemCount());
        assertEquals("seen", events.getItem(0).getText(0));
    }

    @Test
    void untracedStatementLeavesEventsEmpty() {
        // A null tracing id and a failed future stand for a statement run without tracing.
        show(trace(null, CompletableFuture.failedFuture(new IllegalStateException("Tracing was disabled for this request"))));
        spinUntil(() -> finished() == 1);

        // The job is expected to end with OK, not an error status, and to leave the table empty.
        assertEquals(IStatus.OK, finishedJobs.get(0).getSeverity());
        assertEquals(0, events.getItemCount());
    }
}
