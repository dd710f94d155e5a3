/*
 * Builds the main connection page for the YCQL driver and moves its values between the controls
 * and a data source's connection configuration. createControl lays out the host, port, keyspace
 * and datacenter fields, the inherited authentication and driver panels, and a read-only
 * consistency-level combo. loadSettings fills the controls and only then sets the activated flag,
 * so modify events fired while filling do not update the site's buttons. saveSettings writes the
 * trimmed values back and then lets the superclass save its part, and extra contact points after
 * the host's first comma are kept in a separate provider property.
 */
package com.renritor.db.ycql.ui.views;

import com.datastax.oss.driver.api.core.ConsistencyLevel;
import com.datastax.oss.driver.api.core.DefaultConsistencyLevel;
import com.renritor.db.ycql.ui.internal.YcqlUIMessages;

import org.eclipse.jface.dialogs.IDialogPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.ui.IDialogPageProvider;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.dialogs.connection.ConnectionPageWithAuth;
import org.jkiss.utils.CommonUtils;

public class YcqlConnectionPage extends ConnectionPageWithAuth implements IDialogPageProvider
{

    /**
     * Protected so subclasses that build their own settings panel can fill these fields;
     * loadSettings and saveSettings skip any that is still null.
     */
    protected Text hostText;
    protected Text portText;
    protected Text keyspaceText;

    /**
     * Filled with every default consistency level name; read-only, so the user can only pick from
     * that list.
     */
    private Combo defConsistencyLevel;
    private Text datacenterText;

    /**
     * False until loadSettings has finished, so text changes made while loading do not trigger a
     * button update.
     */
    private boolean activated;

    @Override
    public void createControl(Composite composite)
    {
        setControl(createGeneralTab(composite));
    }

    private Composite createGeneralTab(Composite parent)
    {
        // Shared by all four text fields; an edit only updates the site's buttons, since the
        // values are read back later in saveSettings.
        ModifyListener textListener = e -> {
                if (activated) {
                    saveAndUpdate();
                }
            };

        Composite configGroup = new Composite(parent, SWT.NONE);
        configGroup.setLayout(new GridLayout(1, false));
        configGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Four columns hold two label-and-text pairs per row.
        Composite settingsGroup = UIUtils.createTitledComposite(configGroup, YcqlUIMessages.connection_page_group_connection_setings, 4, GridData.FILL_HORIZONTAL);
        createSettingsPanel(textListener, settingsGroup);
        createAuthPanel(configGroup, 1);

        Composite miscGroup = UIUtils.createTitledComposite(configGroup, YcqlUIMessages.connection_page_group_misc, 2, GridData.FILL_HORIZONTAL);

        defConsistencyLevel = UIUtils.createLabelCombo(miscGroup, YcqlUIMessages.connection_page_label_combo_default_consistency_level,
            YcqlUIMessages.connection_page_label_combo_tip_default_consistency_level, SWT.DROP_DOWN | SWT.READ_ONLY);
        for (ConsistencyLevel cl : DefaultConsistencyLevel.values()) {
            defConsistencyLevel.add(cl.name());
        }

        createDriverPanel(configGroup);

        return configGroup;
    }

    /**
     * Protected hook: a subclass can override it to lay out different fields, and any protected
     * field it leaves unset stays null.
     */
    protected void createSettingsPanel(ModifyListener textListener, Composite settingsGroup)
    {
        hostText = UIUtils.createLabelText(settingsGroup, YcqlUIMessages.connection_page_label_text_host, "", SWT.BORDER);
        hostText.setToolTipText(YcqlUIMessages.connection_page_tip_text_contact_point);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        hostText.setLayoutData(gd);
        UIUtils.setDefaultTextControlWidthHint(hostText);
        hostText.addModifyListener(textListener);

        portText = UIUtils.createLabelText(settingsGroup, YcqlUIMessages.connection_page_label_text_port, "", SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        // Port numbers are short, so this field gets a fixed 60-pixel width hint instead of the
        // default text width.
        gd.widthHint = 60;
        portText.setLayoutData(gd);
        portText.addModifyListener(textListener);

        keyspaceText = UIUtils.createLabelText(settingsGroup, YcqlUIMessages.connection_page_label_text_keyspace, "", SWT.BORDER);
        keyspaceText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        UIUtils.setDefaultTextControlWidthHint(keyspaceText);
        keyspaceText.addModifyListener(textListener);

        datacenterText = UIUtils.createLabelText(settingsGroup, YcqlUIMessages.connection_page_label_text_datacenter, "", SWT.BORDER);
        datacenterText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        UIUtils.setDefaultTextControlWidthHint(datacenterText);
        datacenterText.addModifyListener(textListener);

        // Fills the cells after the last pair so the four-column grid stays aligned.
        UIUtils.createEmptyLabel(settingsGroup, 3, 1);
    }

    @Override
    public boolean isComplete()
    {
        // Requires a non-empty host on top of the inherited checks; before the controls exist
        // hostText is null and the page counts as incomplete.
        return super.isComplete() && hostText != null && !hostText.getText().isEmpty();
    }

    @Override
    public void loadSettings()
    {
        super.loadSettings();

        // Values come from the data source the site is currently editing.
        DBPConnectionConfiguration connectionInfo = site.getActiveDataSource().getConnectionConfiguration();

        if (hostText != null) {
            // The host field shows the main host followed by any extra contact points, e.g. host
            // "h1" with stored points "h2,h3" loads as "h1,h2,h3"; an empty host falls back to
            // localhost.
            String hostName;
            if (!CommonUtils.isEmpty(connectionInfo.getHostName())) {
                hostName = connectionInfo.getHostName();
            } else {
                hostName = "localhost";
            }
            String extraCP = connectionInfo.getProviderProperty("@dbeaver-connection.points@");
            if (!CommonUtils.isEmpty(extraCP)) {
                hostName += "," + extraCP;
            }
            hostText.setText(CommonUtils.notEmpty(hostName));
        }
        if (portText != null) {
            // Stored port first, then the driver's default port, otherwise an empty field.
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
                // An empty stored keyspace is shown as system.
                keyspaceText.setText("system");
            }
        }
        if (datacenterText != null) {
            if (!CommonUtils.isEmpty(connectionInfo.getProviderProperty("@dbeaver-cas.net.datacenter@"))) {
                datacenterText.setText(CommonUtils.notEmpty(connectionInfo.getProviderProperty("@dbeaver-cas.net.datacenter@")));
            } else {
                datacenterText.setText("");
            }
        }

        // With no stored level, the combo shows the one given by getDefaultConsistencyLevel.
        String clName = CommonUtils.toString(connectionInfo.getProviderProperty("@dbeaver-default.consistency.level@"));
        if (CommonUtils.isEmpty(clName)) {
            defConsistencyLevel.setText(getDefaultConsistencyLevel().name());
        } else {
            defConsistencyLevel.setText(clName);
        }

        // Set last so the listeners fired by the setText calls above stay idle.
        activated = true;
    }

    /**
     * Subclasses may override this to show a different level for connections that have none
     * stored.
     */
    protected ConsistencyLevel getDefaultConsistencyLevel() {
        return ConsistencyLevel.ONE;
    }

    @Override
    public void saveSettings(DBPDataSourceContainer dataSource)
    {
        DBPConnectionConfiguration connectionInfo = dataSource.getConnectionConfiguration();
        if (hostText != null) {
            // Splits at the first comma only: "h1, h2,h3" saves host "h1" and contact points
            // "h2,h3", the inverse of loadSettings; without a comma the points property is removed
            // so that earlier points do not come back.
            String hostNames = hostText.getText().trim();
            int divPos = hostNames.indexOf(",");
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
        if (datacenterText != null) {
            connectionInfo.setProviderProperty("@dbeaver-cas.net.datacenter@", datacenterText.getText().trim());
        }
        // Stored by name, the form loadSettings reads back into the combo.
        connectionInfo.setProviderProperty("@dbeaver-default.consistency.level@", defConsistencyLevel.getText());
        // Called last, after the fields above are written into the configuration.
        super.saveSettings(dataSource);
    }

    private void saveAndUpdate()
    {
        // Only asks the site to update its buttons; the values themselves are written by
        // saveSettings.
        site.updateButtons();
    }

    @Override
    public IDialogPage[] getDialogPages(boolean extrasOnly, boolean forceCreate) {
        // Always offers one extra page, the socket settings, built fresh on each call and given
        // the driver's full name; both flags are ignored.
        return new IDialogPage[] {new YcqlSocketSettingsPage(site.getDriver().getFullName())};
    }
}
