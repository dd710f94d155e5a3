/*
 * Stand-in for the host application's API: the results of the last statement, with its trace.
 */
package org.jkiss.dbeaver.ui.controls.resultset;

import org.jkiss.dbeaver.model.exec.trace.DBCTrace;

public class ResultSetModel {

    private DBCTrace trace;

    public DBCTrace getTrace() {
        return trace;
    }

    public void setTrace(DBCTrace trace) {
        this.trace = trace;
    }
}
