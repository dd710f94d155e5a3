/*
 * Stand-in for the host application's API: a progress monitor, only passed on here.
 */
package org.jkiss.dbeaver.model.runtime;

public interface DBRProgressMonitor {
}
