/*
 * Checks the "Consistency level" menu registered under org.eclipse.ui.menus, as placed on the
 * example editor's menu bar. The host's openEditor builds a YcqlExecutionContext from the saved
 * configuration and installs a workbench window whose active editor hands out that context, which
 * is where the menu is expected to read and set the level. showLevels sends SWT.Show to the menu,
 * on which JFace's MenuManager fills in its items, and the tests then read the items' text and
 * checked state. The last test replaces the active window to cover editors with no YCQL context.
 */
package com.renritor.db.ycql.ui.views;

import static com.renritor.db.ycql.ui.views.TestWidgets.fake;
import static com.renritor.db.ycql.ui.views.TestWidgets.select;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.datastax.oss.driver.api.core.DefaultConsistencyLevel;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.jkiss.dbeaver.example.HostExample;
import org.jkiss.dbeaver.model.DBPContextProvider;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.ui.UIUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class YcqlConsistencyLevelContributorTest {

    private final Display display = Display.getDefault();
    private final HostExample host = new HostExample();

    YcqlConsistencyLevelContributorTest() throws Exception {
    }

    @AfterEach
    void closeWindows() {
        for (Shell shell : display.getShells()) {
            shell.dispose();
        }
    }

    /**
     * Opens the editor's "Consistency level" menu, as a click on the menu bar does.
     */
    private static MenuItem[] showLevels(Shell editor) {
        // The host puts only one menu on the bar, labelled from the parent element of the
        // registered contribution.
        MenuItem levels = editor.getMenuBar().getItem(0);
        assertEquals("Consistency level", levels.getText());
        Menu menu = levels.getMenu();
        menu.notifyListeners(SWT.Show, new Event());
        return menu.getItems();
    }

    private static List<String> checked(MenuItem[] items) {
        return Arrays.stream(items).filter(MenuItem::getSelection).map(MenuItem::getText).toList();
    }

    @Test
    void listsEveryLevelWithSavedOneChecked() {
        // The level is stored before the editor opens because the context reads it once, when it
        // is built.
        host.configuration.setProviderProperty("@dbeaver-default.consistency.level@", "QUORUM");
        MenuItem[] items = showLevels(host.openEditor(display));

        // Expected: one item per DefaultConsistencyLevel constant in the enum's order, every one a
        // radio item, and only the stored level checked.
        assertEquals(Arrays.stream(DefaultConsistencyLevel.values()).map(Enum::name).toList(),
            Arrays.stream(items).map(MenuItem::getText).toList());
        assertEquals(items.length, Arrays.stream(items).filter(item -> (item.getStyle() & SWT.RADIO) != 0).count());
        assertEquals(List.of("QUORUM"), checked(items));
    }

    @Test
    void pickingLevelSetsContextAndIsCheckedNextTime() {
        Shell editor = host.openEditor(display);
        // With no level stored, the context starts at ONE.
        assertEquals(DefaultConsistencyLevel.ONE, host.context.getCurrentConsistencyLevel());
        MenuItem all = Arrays.stream(showLevels(editor)).filter(item -> item.getText().equals("ALL")).findFirst().orElseThrow();
        // notifyListeners does not change a radio item's state, so the selection is set first, as
        // a real click would do.
        all.setSelection(true);
        select(all);

        assertEquals(DefaultConsistencyLevel.ALL, host.context.getCurrentConsistencyLevel());
        // Showing the menu again refills it, so the check is expected to follow the context's new
        // level.
        assertEquals(List.of("ALL"), checked(showLevels(editor)));
    }

    @Test
    void noItemsWithoutYcqlEditor() {
        Shell editor = host.openEditor(display);
        // A page whose fake has no answers returns null from getActiveEditor, so there is no
        // active editor.
        UIUtils.setActiveWorkbenchWindow(window(null));
        assertEquals(0, showLevels(editor).length);

        DBCExecutionContext otherContext = new DBCExecutionContext() { };
        // An editor whose context is not a YcqlExecutionContext is expected to give an empty menu
        // as well.
        UIUtils.setActiveWorkbenchWindow(window(fake(Map.of("getExecutionContext", otherContext), IEditorPart.class, DBPContextProvider.class)));
        assertEquals(0, showLevels(editor).length);
    }

    private static IWorkbenchWindow window(Object editor) {
        // fake answers null to any method not in its map, so only the named getter returns
        // something.
        Object page = fake(editor == null ? Map.of() : Map.of("getActiveEditor", editor), IWorkbenchPage.class);
        return (IWorkbenchWindow) fake(Map.of("getActivePage", page), IWorkbenchWindow.class);
    }
}
