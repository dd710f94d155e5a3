/*
 * Stand-in for the host application's API: what drives a result set view.
 */
package org.jkiss.dbeaver.ui.controls.resultset;

public interface IResultSetController {

    ResultSetModel getModel();
}
