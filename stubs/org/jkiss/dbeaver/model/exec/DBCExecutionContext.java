/*
 * Stand-in for the host application's API: an execution context, only passed on here.
 */
package org.jkiss.dbeaver.model.exec;

public interface DBCExecutionContext {
}
