/*
 * Stand-in for the host application's API: the view of a result set.
 */
package org.jkiss.dbeaver.ui.controls.resultset;

public interface IResultSetPresentation {

    IResultSetController getController();
}
