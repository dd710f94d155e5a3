/*
 * Shows the driver's query trace for the latest YCQL result in a result-set panel with Events and
 * Info tabs. refresh reads the trace from the result-set model and fills the Info tab at once from
 * the execution info. It then starts a background job that fetches the full trace and hands its
 * events to the UI thread for the Events table. lastTrace remembers which trace is shown, so the
 * same one is not loaded twice.
 */
package com.renritor.db.ycql.ui.views;

import com.datastax.driver.core.ExecutionInfo;
import com.datastax.driver.core.Host;
import com.datastax.driver.core.QueryTrace;
import com.renritor.db.ycql.exec.CasQueryTrace;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.exec.trace.DBCTrace;
import org.jkiss.dbeaver.model.runtime.AbstractJob;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.controls.resultset.IResultSetPanel;
import org.jkiss.dbeaver.ui.controls.resultset.IResultSetPresentation;
import org.jkiss.dbeaver.utils.GeneralUtils;

public class CasQueryTracePanel implements IResultSetPanel {

    private static final Log log = Log.getLog(CasQueryTracePanel.class);

    /**
     * Identifier under which this panel is known to the result-set viewer.
     */
    public static final String PANEL_ID = "ycql-query-trace";

    private IResultSetPresentation presentation;
    private Table eventsTable;
    /**
     * The last trace displayed, compared by reference in refresh.
     */
    private CasQueryTrace lastTrace;
    private Text textQueriedHost;
    private Text textConsistencyLevel;
    private Table triedHostsTable;

    @Override
    public Control createContents(IResultSetPresentation presentation, Composite parent) {
        this.presentation = presentation;

        TabFolder traceFolders = new TabFolder(parent, SWT.FLAT | SWT.TOP);
        traceFolders.setLayoutData(new GridData(GridData.FILL_BOTH));

        TabItem eventsTab = new TabItem(traceFolders, SWT.NONE);
        eventsTab.setText("Events");
        eventsTable = new Table(traceFolders, SWT.FULL_SELECTION);
        eventsTable.setHeaderVisible(true);

        UIUtils.createTableColumn(eventsTable, SWT.NONE, "Event");
        UIUtils.createTableColumn(eventsTable, SWT.NONE, "Time");
        UIUtils.createTableColumn(eventsTable, SWT.NONE, "Source");
        UIUtils.createTableColumn(eventsTable, SWT.NONE, "Thread");
        UIUtils.packColumns(eventsTable);

        eventsTab.setControl(eventsTable);

        TabItem infoTab = new TabItem(traceFolders, SWT.NONE);
        infoTab.setText("Info");

        Composite infoPH = new Composite(traceFolders, SWT.NONE);
        infoPH.setLayout(new GridLayout(2, false));
        infoTab.setControl(infoPH);

        textQueriedHost = UIUtils.createLabelText(infoPH, "Queried host", "",
            SWT.READ_ONLY,
            new GridData(GridData.FILL_HORIZONTAL));
        UIUtils.createControlLabel(infoPH, "Tried hosts");
        // Lists each host the driver tried for the query, one row per host.
        triedHostsTable = new Table(infoPH, SWT.BORDER | SWT.FULL_SELECTION);
        triedHostsTable.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        textConsistencyLevel = UIUtils.createLabelText(infoPH, "Consistency level", "",
            SWT.READ_ONLY,
            new GridData(GridData.FILL_HORIZONTAL));

        return traceFolders;
    }

    @Override
    public boolean isDirty() {
        // The panel is read-only, so it never has unsaved changes.
        return false;
    }

    @Override
    public void activatePanel() {
        refresh(false);
    }

    @Override
    public void deactivatePanel() {

    }

    @Override
    public void setFocus() {

    }

    @Override
    public void refresh(boolean force) {
        try {
            DBCTrace trace = presentation.getController().getModel().getTrace();
            // Reference check: an unchanged trace leaves the tables as they are. This includes
            // null before any trace has been seen, since lastTrace also starts as null.
            if (trace == lastTrace) {
                // The same
                return;
            }
            // A trace of another type is ignored, and lastTrace keeps its earlier value.
            if (!(trace instanceof CasQueryTrace)) {
                // Not a Cassandra trace
                return;
            }
            lastTrace = (CasQueryTrace) trace;

            // Both tables are cleared first; the Events table stays empty until the job delivers
            // the events.
            eventsTable.removeAll();
            this.triedHostsTable.removeAll();

            final ExecutionInfo ei = ((CasQueryTrace) trace).getExecutionInfo();
            // N/A is shown when the driver recorded no queried host or no achieved consistency
            // level.
            textQueriedHost.setText(ei.getQueriedHost() == null ? "N/A" : ei.getQueriedHost().toString());
            textConsistencyLevel.setText(ei.getAchievedConsistencyLevel() == null ? "N/A" : ei.getAchievedConsistencyLevel().toString());

            for (Host host : ei.getTriedHosts()) {
                final TableItem item = new TableItem(this.triedHostsTable, SWT.NONE);
                item.setText(host.toString());
            }

            new AbstractJob("Get Cassandra query trace") {
                // Held on the job instance, so the count survives reschedules of this same job.
                private int tryCount = 0;
                private ListenableFuture<QueryTrace> asyncRunner;

                {
                    // Not marked as a user-initiated job.
                    setUser(false);
                }

                @Override
                protected IStatus run(DBRProgressMonitor monitor) {
                    try {
                        // It needs some time for trace to populate
                        Thread.sleep(100);
                        asyncRunner = ei.getQueryTraceAsync();
                        if (asyncRunner.isCancelled()) {
                            return Status.CANCEL_STATUS;
                        }
                        // Waits up to 20 seconds; a timeout or any other failure becomes the job's
                        // error status through the catch below.
                        final QueryTrace queryTrace = asyncRunner.get(20, TimeUnit.SECONDS);
                        // A null trace means retry. Each miss reschedules the job 500 ms later,
                        // and the fifth miss logs a warning and stops, so at most five fetch
                        // attempts are made.
                        if (queryTrace == null) {
                            // Failed to get query trace - try again
                            tryCount++;
                            if (tryCount >= 5) {
                                log.warn("Cassandra query trace is not available");
                                return Status.OK_STATUS;
                            }
                            schedule(500);
                            return Status.OK_STATUS;
                        }
                        // Touches the events on the job thread, so any loading this call does
                        // happens before the hand-off to the UI thread.
                        queryTrace.getEvents();
                        // Widgets may only be changed on the UI thread; syncExec runs the load
                        // there and waits for it to finish, unless a newer trace replaced this one.
                        UIUtils.syncExec(() -> {
                            if (lastTrace == trace) {
                                loadQueryTrace(queryTrace);
                            }
                        });
                    } catch (Exception e) {
                        return GeneralUtils.makeExceptionStatus(e);
                    }

                    return Status.OK_STATUS;
                }

                @Override
                protected void canceling() {
                    // asyncRunner is null if the job is cancelled before its first fetch.
                    // Otherwise the pending future is cancelled, with interruption allowed.
                    if (asyncRunner != null) {
                        asyncRunner.cancel(true);
                    }
                }
            }.schedule();
        } catch (Exception e) {
            // Errors while reading the trace or filling the Info tab are logged rather than passed
            // to the caller.
            log.error(e);
        }
    }

    private void loadQueryTrace(QueryTrace queryTrace) {
        // The panel may be disposed while the job was waiting; in that case the events are
        // dropped.
        if (eventsTable.isDisposed()) {
            return;
        }
        // Redraw is suspended during the bulk insert and restored in the finally block, even if an
        // event fails to render.
        eventsTable.setRedraw(false);
        try {
            for (final QueryTrace.Event event : queryTrace.getEvents()) {
                final TableItem item = new TableItem(eventsTable, SWT.NONE);
                item.setText(0, event.getDescription());
                // The Time column shows the event's elapsed microseconds at its source as a raw
                // number, for example 1500 for 1.5 ms.
                item.setText(1, String.valueOf(event.getSourceElapsedMicros()));
                item.setText(2, event.getSource() == null ? "N/A" : event.getSource().toString());
                item.setText(3, event.getThreadName() == null ? "N/A" : event.getThreadName());
            }
            for (TableColumn column : eventsTable.getColumns()) {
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
