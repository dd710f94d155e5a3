/*
 * Adds a menu of consistency levels for the execution context of the active editor. Each fill
 * looks up the active editor, and if its context is a YcqlExecutionContext it adds one radio
 * action per default consistency level, checking the one equal to the context's current level.
 * Choosing an action sets that level on the context; in any other case nothing is added.
 */
package com.renritor.db.ycql.ui.views;

import com.datastax.oss.driver.api.core.ConsistencyLevel;
import com.datastax.oss.driver.api.core.DefaultConsistencyLevel;
import com.renritor.db.ycql.model.YcqlExecutionContext;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.jkiss.dbeaver.model.DBPContextProvider;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.ui.ActionUtils;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.actions.datasource.DataSourceMenuContributor;

public class YcqlConsistencyLevelContributor extends DataSourceMenuContributor
{

    @Override
    protected void fillContributionItems(List<IContributionItem> menuItems)
    {
        IWorkbenchWindow window = UIUtils.getActiveWorkbenchWindow();
        // Without an active window there is no editor to ask, so no items are added.
        if (window == null) {
            return;
        }
        IEditorPart activePart = window.getActivePage().getActiveEditor();
        // Only editors that expose an execution context can offer levels.
        if (activePart instanceof DBPContextProvider) {
            DBCExecutionContext executionContext = ((DBPContextProvider) activePart).getExecutionContext();
            if (executionContext instanceof YcqlExecutionContext) {
                ConsistencyLevel currentCL = ((YcqlExecutionContext) executionContext).getCurrentConsistencyLevel();
                for (ConsistencyLevel cl : DefaultConsistencyLevel.values()) {
                    menuItems.add(
                        ActionUtils.makeActionContribution(new ConsistencyLevelAction((YcqlExecutionContext) executionContext, cl, cl.equals(currentCL)), true));
                }
            }
        }
    }

    /**
     * Radio action whose checked state is fixed when the items are built, so it shows the level
     * that was current at that moment.
     */
    private static class ConsistencyLevelAction extends Action {
        private final YcqlExecutionContext executionContext;
        private final ConsistencyLevel level;
        private final boolean checked;
        public ConsistencyLevelAction(YcqlExecutionContext executionContext, ConsistencyLevel level, boolean isCurrent) {
            this.executionContext = executionContext;
            this.level = level;
            this.checked = isCurrent;
        }
        @Override
        public int getStyle() {
            return Action.AS_RADIO_BUTTON;
        }
        @Override
        public boolean isChecked() {
            return checked;
        }
        @Override
        public String getText() {
            return level.name();
        }
        @Override
        public void run() {
            executionContext.setCurrentConsistencyLevel(level);
        }
    }
}
