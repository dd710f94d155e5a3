package com.renritor.db.ycql.ui.views;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;

/**
 * Finds and drives the widgets the pages create, and makes doubles of outside interfaces.
 */
final class TestWidgets {

    private TestWidgets() {
    }

    static <T extends Control> List<T> find(Control root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Composite) {
            for (Control child : ((Composite) root).getChildren()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    static void select(Widget widget) {
        widget.notifyListeners(SWT.Selection, new Event());
    }

    /**
     * Runs the UI loop until the condition holds, for at most 20 seconds.
     */
    static void spinUntil(BooleanSupplier condition) {
        Display display = Display.getCurrent();
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
        assertTrue(condition.getAsBoolean(), "condition not reached in time");
    }

    /**
     * A double of outside interfaces that answers each method by its name.
     */
    static Object fake(Map<String, Object> answers, Class<?>... types) {
        return Proxy.newProxyInstance(TestWidgets.class.getClassLoader(), types, (self, method, args) -> answers.get(method.getName()));
    }
}
