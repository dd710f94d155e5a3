/*
 * Stand-in for the host application's API: a panel shown beside a result set.
 */
package org.jkiss.dbeaver.ui.controls.resultset;

import org.eclipse.jface.action.IContributionManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface IResultSetPanel {

    Control createContents(IResultSetPresentation presentation, Composite parent);

    boolean isDirty();

    void activatePanel();

    void deactivatePanel();

    void setFocus();

    void refresh(boolean force);

    void contributeActions(IContributionManager manager);
}
