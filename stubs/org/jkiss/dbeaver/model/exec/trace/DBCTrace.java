/*
 * Stand-in for the host application's API: the trace of an executed statement, only passed on here.
 */
package org.jkiss.dbeaver.model.exec.trace;

public interface DBCTrace {
}
