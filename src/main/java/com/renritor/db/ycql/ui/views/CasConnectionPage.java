/*
 * Builds the main connection page for a YCQL data source and moves settings between its widgets
 * and the connection configuration. createControl lays out host, keyspace, port and SSL fields,
 * then the inherited auth and driver panels, then a misc group with query tracing and a default
 * consistency level. loadSettings fills the widgets from the active data source and then sets
 * activated, which lets typing refresh the dialog buttons. saveSettings writes the widgets back,
 * splitting extra contact points into a provider property. Extra socket options come from a
 * separate page exposed through getDialogPages.
 */
package com.renritor.db.ycql.ui.views;

import com.datastax.driver.core.ConsistencyLevel;
import com.renritor.db.ycql.ui.internal.CasUIActivator;
import com.renritor.db.ycql.ui.internal.CasUIMessages;

import org.eclipse.jface.dialogs.IDialogPage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.ui.IDialogPageProvider;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.dialogs.connection.ConnectionPageWithAuth;
import org.jkiss.utils.CommonUtils;

public class CasConnectionPage extends ConnectionPageWithAuth implements IDialogPageProvider {

    /**
     * Loaded once per class and shared by all page instances as the page image.
     */
    private static ImageDescriptor logoImage = CasUIActivator.getImageDescriptor("icons/yugabyte_logo.png");

    private Text hostText;
    private Text portText;
    private Text keyspaceText;
    private Button useSslButton;
    private Button enableQueryTraceButton;
    private Combo defConsistencyLevel;
    /**
     * Stays false until loadSettings finishes, so the setText calls made while loading do not
     * trigger button updates through the modify listener.
     */
    private boolean activated;

    @Override
    public void createControl(Composite composite) {
        setImageDescriptor(logoImage);
        setControl(createGeneralTab(composite));
    }

    private Composite createGeneralTab(final Composite parent) {
        ModifyListener textListener = e -> {
            // Update buttons then user is typing something
            if (activated) {
                saveAndUpdate();
            }
        };

        Composite configGroup = new Composite(parent, SWT.NONE);
        configGroup.setLayout(new GridLayout(1, false));
        configGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Four columns in all. The host label plus a field spanning three columns fill one row.
        // The keyspace and port label-field pairs share the next row. The SSL checkbox plus a
        // three-cell empty label fill the last row.
        Composite settingsGroup = UIUtils.createControlGroup(configGroup, CasUIMessages.connection_page_group_connection_setings, 4, GridData.FILL_HORIZONTAL, 0);

        hostText = UIUtils.createLabelText(settingsGroup, CasUIMessages.connection_page_label_text_host, "", SWT.BORDER);
        hostText.setToolTipText(CasUIMessages.connection_page_tip_text_contact_point);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalSpan = 3;
        hostText.setLayoutData(gd);
        hostText.addModifyListener(textListener);

        keyspaceText = UIUtils.createLabelText(settingsGroup, CasUIMessages.connection_page_label_text_keyspace, "", SWT.BORDER);
        keyspaceText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        keyspaceText.addModifyListener(textListener);

        portText = UIUtils.createLabelText(settingsGroup, CasUIMessages.connection_page_label_text_port, "", SWT.BORDER);
        // The port field is top-aligned and sized by a width hint instead of stretching across the
        // row.
        GridData gd1 = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        gd1.widthHint = 60;
        portText.setLayoutData(gd1);
        portText.addModifyListener(textListener);

        useSslButton = UIUtils.createCheckbox(settingsGroup, CasUIMessages.connection_page_checkbox_use_ssl,
            CasUIMessages.connection_page_checkbox_tip_enable_ssl_connection, true, 1);
        UIUtils.createEmptyLabel(settingsGroup, 3, 1);

        // A span of 1 matches the single-column layout of configGroup, which places the auth panel
        // between the connection settings and the misc group.
        createAuthPanel(configGroup, 1);

        // misc sub-tab
        Composite miscGroup = UIUtils.createControlGroup(configGroup, CasUIMessages.connection_page_group_misc, 2, GridData.FILL_HORIZONTAL, 0);
        enableQueryTraceButton = UIUtils.createCheckbox(miscGroup, CasUIMessages.connection_page_checkbox_enable_query_tracing, CasUIMessages.connection_page_checkbox_tip_enable_cql_queries, true, 2);
        defConsistencyLevel = UIUtils.createLabelCombo(miscGroup, CasUIMessages.connection_page_label_combo_default_consistency_level, CasUIMessages.connection_page_label_combo_tip_default_consistency_level, SWT.DROP_DOWN | SWT.READ_ONLY);
        // Adds one combo item per driver consistency level, in enum order, so any value picked
        // from the list is an enum constant name.
        for (ConsistencyLevel cl : ConsistencyLevel.values()) {
            defConsistencyLevel.add(cl.name());
        }

        createDriverPanel(configGroup);
        return configGroup;
    }

    @Override
    public boolean isComplete() {
        // Also false before createControl, while hostText is still null. The text is not trimmed
        // here, so a host made only of spaces counts as present.
        return super.isComplete() && hostText != null && !hostText.getText().isEmpty();
    }

    @Override
    public void loadSettings() {
        super.loadSettings();

        // Load values from new connection info
        DBPConnectionConfiguration connectionInfo = site.getActiveDataSource().getConnectionConfiguration();

        if (hostText != null) {
            String hostName;
            // An empty stored host name falls back to localhost.
            if (!CommonUtils.isEmpty(connectionInfo.getHostName())) {
                hostName = connectionInfo.getHostName();
            } else {
                hostName = "localhost";
            }
            // Extra contact points are stored apart from the host name and rejoined here with a
            // comma. For example, host h1 plus points "h2,h3" shows as "h1,h2,h3".
            String extraCP = connectionInfo.getProviderProperty("@dbeaver-connection.points@");
            if (!CommonUtils.isEmpty(extraCP)) {
                hostName += "," + extraCP;
            }
            hostText.setText(CommonUtils.notEmpty(hostName));
        }
        if (portText != null) {
            // Port precedence is the stored port, then the driver's default, then empty.
            if (!CommonUtils.isEmpty(connectionInfo.getHostPort())) {
                portText.setText(connectionInfo.getHostPort());
            } else if (site.getDriver().getDefaultPort() != null) {
                portText.setText(site.getDriver().getDefaultPort());
            } else {
                portText.setText("");
            }
        }

        if (keyspaceText != null) {
            if (!CommonUtils.isEmpty(connectionInfo.getDatabaseName())) {
                keyspaceText.setText(CommonUtils.notEmpty(connectionInfo.getDatabaseName()));
            } else {
                // An empty stored keyspace shows the system keyspace.
                keyspaceText.setText("system");
            }
        }

        boolean useSSL = CommonUtils.toBoolean(connectionInfo.getProviderProperty("@dbeaver-ssl@"));
        useSslButton.setSelection(useSSL);

        boolean useQueryTrace = CommonUtils.toBoolean(connectionInfo.getProviderProperty("@dbeaver-enable.query.trace@"));
        enableQueryTraceButton.setSelection(useQueryTrace);

        // With no stored level, ONE is selected.
        String clName = CommonUtils.toString(connectionInfo.getProviderProperty("@dbeaver-default.consistency.level@"));
        if (CommonUtils.isEmpty(clName)) {
            defConsistencyLevel.setText(ConsistencyLevel.ONE.name());
        } else {
            defConsistencyLevel.setText(clName);
        }
        // Set last, so the listener only reacts to edits made after every widget holds its loaded
        // value.
        activated = true;
    }

    @Override
    public void saveSettings(DBPDataSourceContainer dataSource)
    {
        DBPConnectionConfiguration connectionInfo = dataSource.getConnectionConfiguration();

        if (hostText != null) {
            String hostNames = hostText.getText().trim();
            // Only the first comma splits the text: "h1, h2,h3" saves host "h1" and points
            // "h2,h3". Without a comma, the points property is removed so stale points are not
            // kept.
            final int divPos = hostNames.indexOf(",");
            if (divPos != -1) {
                connectionInfo.setProviderProperty("@dbeaver-connection.points@", hostNames.substring(divPos + 1).trim());
                hostNames = hostNames.substring(0, divPos).trim();
            } else {
                connectionInfo.removeProviderProperty("@dbeaver-connection.points@");
            }
            connectionInfo.setHostName(hostNames);
        }
        if (portText != null) {
            connectionInfo.setHostPort(portText.getText().trim());
        }
        if (keyspaceText != null) {
            connectionInfo.setDatabaseName(keyspaceText.getText().trim());
        }

        connectionInfo.setProviderProperty("@dbeaver-ssl@", String.valueOf(useSslButton.getSelection()));
        connectionInfo.setProviderProperty("@dbeaver-enable.query.trace@", String.valueOf(enableQueryTraceButton.getSelection()));
        // The options and the level are stored as strings, the same form that loadSettings parses
        // back.
        connectionInfo.setProviderProperty("@dbeaver-default.consistency.level@", defConsistencyLevel.getText());
        // Called after this page's own fields are written; the inherited auth and driver settings
        // are left to the superclass.
        super.saveSettings(dataSource);
    }

    private void saveAndUpdate()
    {
        // Only asks the site to update its buttons; no settings are written here.
        site.updateButtons();
    }

    @Override
    public IDialogPage[] getDialogPages(boolean extrasOnly, boolean forceCreate) {
        // Both flags are ignored, and every call returns one newly created socket settings page.
        return new IDialogPage[] { new YcqlSocketSettingsPage(site.getDriver().getFullName()) };
    }
}
