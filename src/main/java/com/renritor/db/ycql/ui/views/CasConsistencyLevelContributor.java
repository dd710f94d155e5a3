/*
 * Fills a data-source menu with one radio item per driver consistency level, for the editor that
 * is currently active. Items are built only when that editor provides a YCQL execution context.
 * Picking an item sets that context's current level, and the item for the level in effect when the
 * menu was filled is shown checked.
 */
package com.renritor.db.ycql.ui.views;

import com.datastax.driver.core.ConsistencyLevel;
import com.renritor.db.ycql.model.CasExecutionContext;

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

/**
 * Consistency level contributor
 */
public class CasConsistencyLevelContributor extends DataSourceMenuContributor {

    protected void fillContributionItems(List<IContributionItem> menuItems)
    {
        IWorkbenchWindow window = UIUtils.getActiveWorkbenchWindow();
        if (window == null) {
            // With no active window, or an editor that gives no execution context, the menu gets
            // no items.
            return;
        }
        IEditorPart activePart = window.getActivePage().getActiveEditor();
        if (!(activePart instanceof DBPContextProvider)) {
            return;
        }
        DBCExecutionContext executionContext = ((DBPContextProvider)activePart).getExecutionContext();
        if (executionContext instanceof CasExecutionContext) {
            ConsistencyLevel currentCL = ((CasExecutionContext) executionContext).getCurrentConsistencyLevel();
            // Each level's item is checked when it equals the context's current level; if none
            // matches, no item is checked.
            for (ConsistencyLevel cl : ConsistencyLevel.values()) {
                menuItems.add(ActionUtils.makeActionContribution(
                    new ConsistencyLevelAction((CasExecutionContext) executionContext, cl, cl.equals(currentCL)),
                    true));
            }
        }
    }

    private static class ConsistencyLevelAction extends Action {
        private final CasExecutionContext executionContext;
        private final ConsistencyLevel level;
        /**
         * Snapshot taken when the menu is filled; isChecked returns this value rather than asking
         * the context again.
         */
        private final boolean checked;

        public ConsistencyLevelAction(CasExecutionContext executionContext, ConsistencyLevel level, boolean isCurrent) {
            this.executionContext = executionContext;
            this.level = level;
            this.checked = isCurrent;
        }

        @Override
        public int getStyle() {
            // Radio style shows the levels as mutually exclusive choices.
            return AS_RADIO_BUTTON;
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
            // Changes only the level held by the execution context captured when the menu was
            // filled.
            executionContext.setCurrentConsistencyLevel(level);
        }
    }
}
