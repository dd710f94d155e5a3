/*
 * Shows the server-side trace of the last YCQL query in a result-set panel, with an events table
 * and an info tab for the queried host and consistency level. refresh picks up the model's current
 * trace, fills the info fields at once, and starts a background job that fetches the trace events
 * from the driver, retrying while they are not yet available. The job hands the events to the UI
 * thread, where they are loaded only if no newer trace has replaced the one it started for.
 * lastTrace is the state both sides compare.
 */
package com.renritor.db.ycql.ui.views;

import com.datastax.oss.driver.api.core.cql.ExecutionInfo;
import com.datastax.oss.driver.api.core.cql.QueryTrace;
import com.datastax.oss.driver.api.core.cql.TraceEvent;
import com.renritor.db.ycql.exec.YcqlQueryTrace;
import com.renritor.db.ycql.ui.internal.YcqlUIMessages;

import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.exec.trace.DBCTrace;
import org.jkiss.dbeaver.model.runtime.AbstractJob;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.controls.resultset.IResultSetPresentation;
import org.jkiss.dbeaver.ui.controls.resultset.panel.ResultSetPanelBase;
import org.jkiss.dbeaver.utils.GeneralUtils;

public class YcqlQueryTracePanel extends ResultSetPanelBase {

    private static final Log log = Log.getLog(YcqlQueryTracePanel.class);

    public static final String PANEL_ID = "ycql-query-trace";

    /**
     * Kept from createContents so refresh can reach the result-set model; createContents must run
     * before refresh.
     */
    private IResultSetPresentation presentation;
    private Table eventsTable;
    /**
     * Trace currently shown or being fetched; compared by identity, so repeated refreshes of the
     * same trace do nothing.
     */
    private YcqlQueryTrace lastTrace;
    private Text textQueriedHost;
    private Text textConsistencyLevel;

    @Override
    public Control createContents(IResultSetPresentation presentation, Composite parent)
    {
        this.presentation = presentation;

        CTabFolder traceFolders = new CTabFolder(parent, SWT.FLAT | SWT.TOP);
        traceFolders.setLayoutData(new GridData(GridData.FILL_BOTH));

        CTabItem eventsTab = new CTabItem(traceFolders, SWT.NONE);
        eventsTab.setText(YcqlUIMessages.query_trace_events);
        // Columns in order: activity, elapsed microseconds at the source, source address, thread
        // name; loadQueryTrace fills them by these indexes.
        eventsTable = new Table(traceFolders, SWT.FULL_SELECTION);
        eventsTable.setHeaderVisible(true);

        UIUtils.createTableColumn(eventsTable, SWT.NONE, YcqlUIMessages.query_trace_event);
        UIUtils.createTableColumn(eventsTable, SWT.NONE, YcqlUIMessages.query_trace_time);
        UIUtils.createTableColumn(eventsTable, SWT.NONE, YcqlUIMessages.query_trace_source);
        UIUtils.createTableColumn(eventsTable, SWT.NONE, YcqlUIMessages.query_trace_thread);
        UIUtils.packColumns(eventsTable);
        eventsTab.setControl(eventsTable);

        CTabItem infoTab = new CTabItem(traceFolders, SWT.NONE);
        infoTab.setText(YcqlUIMessages.query_trace_info);
        Composite infoPH = new Composite(traceFolders, SWT.NONE);
        infoPH.setLayout(new GridLayout(2, false));
        infoTab.setControl(infoPH);
        textQueriedHost = UIUtils.createLabelText(infoPH, YcqlUIMessages.query_trace_queried_host, "", SWT.READ_ONLY, new GridData(GridData.FILL_HORIZONTAL));
        textConsistencyLevel = UIUtils.createLabelText(infoPH, YcqlUIMessages.query_trace_consistency_level, "", SWT.READ_ONLY, new GridData(GridData.FILL_HORIZONTAL));

        // Opens on the events tab.
        traceFolders.setSelection(0);

        return traceFolders;
    }

    @Override
    public boolean isDirty()
    {
        // The panel only displays data, so it is never dirty.
        return false;
    }

    @Override
    public void activatePanel()
    {
        // Refreshes without force; an unchanged trace stops at the identity check.
        refresh(false);
    }

    @Override
    public void deactivatePanel()
    {

    }

    @Override
    public void setFocus()
    {

    }

    @Override
    public void refresh(boolean force)
    {
        try {
            DBCTrace trace = presentation.getController().getModel().getTrace();
            // Same trace object as last time, so there is nothing to reload.
            if (trace == lastTrace) {
                return;
            }
            // Other trace types leave the panel as it is.
            if (trace instanceof YcqlQueryTrace) {
                lastTrace = (YcqlQueryTrace) trace;
                // Old events are cleared now; the new ones arrive later from the job.
                eventsTable.removeAll();
                ExecutionInfo ei = ((YcqlQueryTrace) trace).getExecutionInfo();
                // Without a statement, the host and level fields keep their previous text.
                if (ei.getStatement() != null) {
                    textQueriedHost.setText(ei.getCoordinator() == null ? "N/A" : ei.getCoordinator().getEndPoint().toString());
                    textConsistencyLevel.setText(ei.getStatement().getConsistencyLevel() == null ? "N/A" : ei.getStatement().getConsistencyLevel().name());
                }
                new AbstractJob(YcqlUIMessages.query_trace_read_job) {
                    // Kept on the job instance, so the count survives reschedules of this same
                    // job.
                    private int tryCount = 0;
                    private CompletionStage<QueryTrace> asyncRunner = null;
                    {
                        setUser(false);
                    }

                    @Override
                    protected IStatus run(DBRProgressMonitor monitor) {
                        try {
                            // Waits 100 ms before each fetch attempt, including rescheduled ones.
                            Thread.sleep(100);
                            asyncRunner = ei.getQueryTraceAsync();
                            if (asyncRunner.toCompletableFuture().isCancelled()) {
                                return Status.CANCEL_STATUS;
                            }
                            // No tracing id means tracing was off for the query, so there is
                            // nothing to fetch.
                            if (ei.getTracingId() == null) {
                                log.warn("Yugabyte query trace was disabled");
                                return Status.OK_STATUS;
                            }
                            // Blocks for up to 20 seconds; a timeout or failure throws and ends as
                            // an error status below.
                            QueryTrace queryTrace = asyncRunner.toCompletableFuture().get(20, TimeUnit.SECONDS);
                            if (queryTrace == null) {
                                // Likely we tried to fetch trace too early
                                tryCount++;
                                // Gives up after the fifth empty result: attempts one to four
                                // reschedule, and attempt five logs and stops.
                                if (tryCount >= 5) {
                                    log.warn("Yugabyte query trace is not available");
                                    return Status.OK_STATUS;
                                }
                                // Reschedule
                                schedule(500);
                                return Status.OK_STATUS;
                            }
                            queryTrace.getEvents();
                            // SWT widgets may only be touched on the UI thread. A trace that a
                            // newer one has replaced meanwhile is not loaded.
                            UIUtils.syncExec(() -> {
                                if (lastTrace == trace) {
                                    loadQueryTrace(queryTrace);
                                }
                            });
                            return Status.OK_STATUS;
                        } catch (Exception e) {
                            // Errors become the job's status instead of escaping the job.
                            return GeneralUtils.makeExceptionStatus(e);
                        }
                    }

                    @Override
                    protected void canceling() {
                        // Cancels the pending driver request, so a get still waiting on it ends
                        // with an exception.
                        if (asyncRunner != null) {
                            asyncRunner.toCompletableFuture().cancel(true);
                        }
                    }
                }.schedule();
            }
        } catch (Exception e) {
            // Failures while reading the model are only logged.
            log.error(e);
        }
    }

    private void loadQueryTrace(QueryTrace queryTrace) {
        // The panel may have been closed before the job finished.
        if (eventsTable.isDisposed()) {
            return;
        }
        // Redraw is suspended while rows are added and is restored in finally, even if filling
        // fails.
        eventsTable.setRedraw(false);
        try {
            for (TraceEvent event : queryTrace.getEvents()) {
                TableItem item = new TableItem(eventsTable, SWT.NONE);
                item.setText(0, event.getActivity());
                // Elapsed time is shown as raw microseconds.
                item.setText(1, String.valueOf(event.getSourceElapsedMicros()));
                item.setText(2, event.getSource() == null ? "N/A" : event.getSource().toString());
                item.setText(3, event.getThreadName() == null ? "N/A" : event.getThreadName());
            }
            for (TableColumn column : eventsTable.getColumns()) {
                // Resizes each column to fit the new rows.
                column.pack();
            }
        } finally {
            eventsTable.setRedraw(true);
        }
    }

    @Override
    public void contributeActions(IContributionManager manager) {

    }
}
