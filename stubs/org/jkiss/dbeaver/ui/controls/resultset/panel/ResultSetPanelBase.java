/*
 * Stand-in for the host application's API: the base of result set panels.
 */
package org.jkiss.dbeaver.ui.controls.resultset.panel;

import org.jkiss.dbeaver.ui.controls.resultset.IResultSetPanel;

public abstract class ResultSetPanelBase implements IResultSetPanel {
}
