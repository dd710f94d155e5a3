/*
 * Stand-in for the host application's API: a part that works in an execution context.
 */
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.model.exec.DBCExecutionContext;

public interface DBPContextProvider {

    DBCExecutionContext getExecutionContext();
}
