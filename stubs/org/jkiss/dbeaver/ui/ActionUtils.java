/*
 * Stand-in for the host application's API: only the members this plug-in calls.
 */
package org.jkiss.dbeaver.ui;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;

public final class ActionUtils {

    private ActionUtils() {
    }

    public static IContributionItem makeActionContribution(IAction action, boolean showText) {
        ActionContributionItem item = new ActionContributionItem(action);
        if (showText) {
            item.setMode(ActionContributionItem.MODE_FORCE_TEXT);
        }
        return item;
    }
}
