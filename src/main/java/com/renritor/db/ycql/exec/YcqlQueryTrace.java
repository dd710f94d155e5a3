package com.renritor.db.ycql.exec;

import com.datastax.oss.driver.api.core.cql.ExecutionInfo;

import org.jkiss.dbeaver.model.exec.trace.DBCTrace;

/**
 * The trace of a YCQL statement: the driver's execution info, from which the trace is fetched.
 */
public class YcqlQueryTrace implements DBCTrace
{

    private final ExecutionInfo executionInfo;

    public YcqlQueryTrace(ExecutionInfo executionInfo)
    {
        this.executionInfo = executionInfo;
    }

    public ExecutionInfo getExecutionInfo()
    {
        return executionInfo;
    }
}
