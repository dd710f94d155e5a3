package com.renritor.db.ycql.exec;

import com.datastax.driver.core.ExecutionInfo;

import org.jkiss.dbeaver.model.exec.trace.DBCTrace;

/**
 * The trace of a statement of the earlier version: the driver's execution info.
 */
public class CasQueryTrace implements DBCTrace {

    private final ExecutionInfo executionInfo;

    public CasQueryTrace(ExecutionInfo executionInfo) {
        this.executionInfo = executionInfo;
    }

    public ExecutionInfo getExecutionInfo() {
        return executionInfo;
    }
}
