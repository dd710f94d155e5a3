/*
 * Drives the YCQL connection page inside the example host's connection dialog and checks what it
 * loads from and saves to the connection configuration. Each test fills the shared configuration
 * before openPage, because the host calls loadSettings on the main page while opening the dialog.
 * Saving happens only when the OK button is selected, since its listener calls saveSettings on
 * every page. Two further tests check the keyspace configurator registered in plugin.xml and that
 * both message classes have text for every field.
 */
package com.renritor.db.ycql.ui.views;

import static com.renritor.db.ycql.ui.views.TestWidgets.find;
import static com.renritor.db.ycql.ui.views.TestWidgets.select;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renritor.db.ycql.model.YcqlKeyspace;
import com.renritor.db.ycql.ui.internal.CasUIMessages;
import com.renritor.db.ycql.ui.internal.YcqlUIMessages;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jkiss.dbeaver.example.HostExample;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.edit.DBEObjectConfigurator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class YcqlConnectionPageTest {

    private final Display display = Display.getDefault();
    private final HostExample host = new HostExample();
    /**
     * The host's container hands pages this same object, so values set here are what the page
     * loads, and values read after OK are what it saved.
     */
    private final DBPConnectionConfiguration configuration = host.configuration;

    /**
     * HostExample's constructor throws a checked exception from a field initializer, so Java
     * requires every constructor of this class to declare it.
     */
    YcqlConnectionPageTest() throws Exception {
    }

    @AfterEach
    void closeWindows() {
        // OK opens an editor window on top of the dialog, so every shell is disposed to keep
        // windows from one test out of the next.
        for (Shell shell : display.getShells()) {
            shell.dispose();
        }
    }

    private YcqlConnectionPage openPage() throws Exception {
        host.openConnectionDialog(display);
        // Index 0 is the main page, because the host adds it before the pages it brings.
        return (YcqlConnectionPage) host.pages.get(0);
    }

    @Test
    void loadsStoredConfigurationWithDefaults() throws Exception {
        configuration.setHostName("h1");
        configuration.setProviderProperty("@dbeaver-connection.points@", "h2,h3");
        YcqlConnectionPage page = openPage();

        // The stored host name and the stored contact points are expected to show as one
        // comma-separated list in the host field.
        assertEquals("h1,h2,h3", page.hostText.getText());
        // With no port, keyspace or level stored, the page is expected to show 9042, system and
        // ONE; 9042 is the default port the host gives its driver.
        assertEquals("9042", page.portText.getText());
        assertEquals("system", page.keyspaceText.getText());
        assertEquals("ONE", find(page.getControl(), Combo.class).get(0).getText());
    }

    @Test
    void savesFirstHostAndContactPoints() throws Exception {
        configuration.setHostPort("9043");
        configuration.setDatabaseName("shop");
        configuration.setProviderProperty("@dbeaver-default.consistency.level@", "QUORUM");
        YcqlConnectionPage page = openPage();
        // Spaces after commas are expected to be dropped: "h1, h2,h3" saves host h1 and contact
        // points "h2,h3".
        page.hostText.setText("h1, h2,h3");
        select(host.okButton);

        assertEquals("h1", configuration.getHostName());
        assertEquals("h2,h3", configuration.getProviderProperty("@dbeaver-connection.points@"));
        // Fields the test never touches are expected to come back exactly as they were stored.
        assertEquals("9043", configuration.getHostPort());
        assertEquals("shop", configuration.getDatabaseName());
        assertEquals("QUORUM", configuration.getProviderProperty("@dbeaver-default.consistency.level@"));
    }

    @Test
    void singleHostDropsOldContactPoints() throws Exception {
        configuration.setProviderProperty("@dbeaver-connection.points@", "h2");
        YcqlConnectionPage page = openPage();
        page.hostText.setText("h1");
        select(host.okButton);

        assertEquals("h1", configuration.getHostName());
        // With a single host, the stored contact points are expected to be removed rather than
        // left at "h2".
        assertNull(configuration.getProviderProperty("@dbeaver-connection.points@"));
    }

    @Test
    void emptyHostMakesPageIncomplete() throws Exception {
        YcqlConnectionPage page = openPage();
        // The host's updateButtons enables OK only while the main page reports itself complete.
        assertTrue(host.okButton.isEnabled());
        page.hostText.setText("");
        // Emptying the host field is expected to disable OK with no further calls from the test.
        assertFalse(host.okButton.isEnabled());
    }

    @Test
    void keyspaceConfiguratorHandsBackSameKeyspace() throws Exception {
        // create finds the first element with a class attribute under this extension point and
        // builds it with its no-argument constructor.
        DBEObjectConfigurator<YcqlKeyspace> configurator = HostExample.create("org.jkiss.dbeaver.objectConfigurator");
        YcqlKeyspace keyspace = new YcqlKeyspace();
        // With null arguments and an empty map, the configurator is expected to return the very
        // keyspace it was given.
        assertSame(keyspace, configurator.configureObject(null, null, null, keyspace, Map.of()));
    }

    @Test
    void everyMessageHasText() throws Exception {
        for (Class<?> messages : List.of(YcqlUIMessages.class, CasUIMessages.class)) {
            for (Field field : messages.getFields()) {
                // Eclipse NLS fills a field that has no message with text starting "NLS missing
                // message", so this catches keys absent from the message files.
                assertFalse(((String) field.get(null)).startsWith("NLS missing message"), field.getName());
            }
        }
    }
}
