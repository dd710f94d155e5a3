/*
 * Checks the socket settings page, the second page of the host's connection dialog, by setting its
 * widgets, pressing OK and reading the provider properties named in KEYS. find walks the widget
 * tree depth-first in child order, so the spinners, check boxes and combo come back in the fixed
 * order KEYS follows. Each test builds its own HostExample, so every test starts from its own
 * configuration.
 */
package com.renritor.db.ycql.ui.views;

import static com.renritor.db.ycql.ui.views.TestWidgets.find;
import static com.renritor.db.ycql.ui.views.TestWidgets.select;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.jkiss.dbeaver.example.HostExample;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class YcqlSocketSettingsPageTest {

    /**
     * The keys in the order of the page's spinners, then of its check boxes, then the translator.
     */
    private static final List<String> KEYS = List.of("@dbeaver-cas.timeout.connect@", "@dbeaver-cas.timeout.read@",
        "@dbeaver-cas.net.receiveBufferSize@", "@dbeaver-cas.net.sendBufferSize@", "@dbeaver-cas.net.soLinger@",
        "@dbeaver-cas.net.keepAlive@", "@dbeaver-cas.net.reuseAddr@", "@dbeaver-cas.net.tcpNoDelay@",
        "cas.net.tcpAddressTranslator");

    private final Display display = Display.getDefault();

    @AfterEach
    void closeWindows() {
        for (Shell shell : display.getShells()) {
            shell.dispose();
        }
    }

    private static Control socketPage(HostExample host) {
        // Index 1 is the first page the main page brings, because the host lists the main page
        // first.
        return host.pages.get(1).getControl();
    }

    @Test
    void valuesAreSavedAndReadBackByNewPage() throws Exception {
        HostExample host = new HostExample();
        host.openConnectionDialog(display);
        List<Spinner> spinners = find(socketPage(host), Spinner.class);
        for (int i = 0; i < spinners.size(); i++) {
            // Distinct values 100 to 104 make a swapped key visible: spinner 0 gets 100, spinner 4
            // gets 104.
            spinners.get(i).setSelection(100 + i);
        }
        // Every Button on this page is treated as a check box, and three are expected.
        for (Button checkbox : find(socketPage(host), Button.class)) {
            checkbox.setSelection(true);
        }
        find(socketPage(host), Combo.class).get(0).setText("my.Translator");
        select(host.okButton);

        Map<String, String> saved = host.configuration.getProviderProperties();
        // Spinner values are expected as decimal strings, checked boxes as "true", and the typed
        // translator as is.
        assertEquals(List.of("100", "101", "102", "103", "104", "true", "true", "true", "my.Translator"),
            KEYS.stream().map(saved::get).toList());

        HostExample next = new HostExample();
        // A fresh host gets a copy of what was saved, and its new page is expected to show those
        // values without any widget being touched.
        next.configuration.getProviderProperties().putAll(saved);
        next.openConnectionDialog(display);
        assertEquals(List.of(100, 101, 102, 103, 104), find(socketPage(next), Spinner.class).stream().map(Spinner::getSelection).toList());
        assertEquals(List.of(true, true, true), find(socketPage(next), Button.class).stream().map(Button::getSelection).toList());
        assertEquals("my.Translator", find(socketPage(next), Combo.class).get(0).getText());
    }

    @Test
    void zeroUncheckedAndEmptyValuesRemoveTheirKeys() throws Exception {
        HostExample host = new HostExample();
        Map<String, String> stored = new HashMap<>();
        // Every key, booleans and translator included, starts as "7", so each has to be removed
        // for the assertion to pass.
        KEYS.forEach(key -> stored.put(key, "7"));
        host.configuration.getProviderProperties().putAll(stored);
        host.openConnectionDialog(display);
        for (Spinner spinner : find(socketPage(host), Spinner.class)) {
            spinner.setSelection(0);
        }
        // Check boxes are left as loaded: the test expects their keys to go too, along with zeroed
        // spinners and the empty translator.
        find(socketPage(host), Combo.class).get(0).setText("");
        select(host.okButton);

        assertTrue(KEYS.stream().noneMatch(host.configuration.getProviderProperties()::containsKey));
    }

    @Test
    void shownPageListsTranslatorsOfTheDriverLibraryAndKeepsTheStoredOne() throws Exception {
        HostExample host = new HostExample();
        host.configuration.getProviderProperties().put("cas.net.tcpAddressTranslator", "my.Translator");
        TabFolder folder = find(host.openConnectionDialog(display), TabFolder.class).get(0);
        folder.setSelection(1);
        // Selecting tab 1 and sending Selection makes the host call setVisible(true) on that page,
        // where the translator list is expected to be filled.
        select(folder);

        // The host's driver library is the java-driver-core jar, so its address translators are
        // expected to be listed.
        assertTrue(Arrays.asList(find(socketPage(host), Combo.class).get(0).getItems())
            .contains("com.datastax.oss.driver.internal.core.addresstranslation.PassThroughAddressTranslator"));
        select(host.okButton);
        // A stored translator that is not in the list is expected to be saved back unchanged.
        assertEquals("my.Translator", host.configuration.getProviderProperties().get("cas.net.tcpAddressTranslator"));
    }
}
