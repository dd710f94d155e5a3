/*
 * Builds a connection-wizard page of socket options for a driver: connect and read timeouts, TCP
 * flags, buffer sizes, linger and an address translator class. createControl lays out the widgets
 * and then calls loadSettings, which fills each widget from the provider properties of the site's
 * active data source. saveSettings writes the values back to the container it is given. A zero
 * spinner or unchecked box removes its property instead of storing a default, so an unset option
 * and a zero one read back the same. The first time the page is shown, setVisible searches the
 * driver for AddressTranslator classes to list in the combo, which also accepts any typed class
 * name.
 */
package com.renritor.db.ycql.ui.views;

import com.datastax.oss.driver.api.core.addresstranslation.AddressTranslator;
import com.renritor.db.ycql.ui.internal.YcqlUIMessages;

import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Spinner;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.registry.driver.DriverClassFindJob;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.dialogs.connection.ConnectionPageAbstract;
import org.jkiss.dbeaver.ui.dialogs.driver.DriverEditDialog;
import org.jkiss.utils.CommonUtils;

public class YcqlSocketSettingsPage extends ConnectionPageAbstract {
    private static final Log log = Log.getLog(YcqlSocketSettingsPage.class);

    /**
     * Bound into the title, the description, the link text and the two timeout tooltips through
     * NLS.bind.
     */
    private final String driverName;

    private Spinner connectTimeoutSpinner;
    private Spinner readTimeoutSpinner;
    private Button keepAliveButton;
    private Button reuseAddressButton;
    private Spinner receiveBufferSizeSpinner;
    private Spinner sendBufferSizeSpinner;
    private Spinner soLingerSpinner;
    private Button tcpNoDelayButton;
    private Combo addressTranslatorCombo;
    /**
     * Set on the first setVisible call, before the search starts, so the class search runs at most
     * once per page instance even when it throws.
     */
    private boolean translatorsFound;

    public YcqlSocketSettingsPage(String driverName) {
        this.driverName = driverName;
        setTitle(NLS.bind(YcqlUIMessages.settings_page_title_cas_tcp_settings, driverName));
        setDescription(NLS.bind(YcqlUIMessages.settings_page_title_description, driverName));
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void createControl(Composite parent) {

        Composite cfgGroup = new Composite(parent, SWT.NONE);
        {
            GridLayout gl = new GridLayout(1, false);
            gl.marginHeight = 5;
            gl.marginWidth = 5;
            cfgGroup.setLayout(gl);
            GridData gd = new GridData(GridData.FILL_BOTH);
            cfgGroup.setLayoutData(gd);
        }

        // The link text is the bound description followed by the documentation label, and
        // selecting the link opens the driver's socket-options manual in a web browser.
        UIUtils.createLink(cfgGroup, NLS.bind(YcqlUIMessages.settings_page_text_tcp_settings_controls, driverName) +
                YcqlUIMessages.settings_page_link_online_documentation,
            SelectionListener.widgetSelectedAdapter(
                e -> UIUtils.openWebBrowser("https://docs.datastax.com/en/developer/java-driver/3.1/manual/socket_options/")));

        {
            Composite timeoutsGroup = UIUtils.createTitledComposite(cfgGroup, YcqlUIMessages.settings_page_group_timeouts, 2, GridData.FILL_HORIZONTAL);

            // Spinners range from 0 to Integer.MAX_VALUE and start at 0, and 0 means not set
            // because saveSettings drops the property for it.
            connectTimeoutSpinner = UIUtils.createLabelSpinner(timeoutsGroup,
                    YcqlUIMessages.settings_page_label_spinner_connect_timeout,
                    NLS.bind(YcqlUIMessages.settings_page_label_spinner_tip_connect_timeout, driverName),
                    0, 0, Integer.MAX_VALUE);

            readTimeoutSpinner = UIUtils.createLabelSpinner(timeoutsGroup,
                    YcqlUIMessages.settings_page_label_spinner_read_timeout,
                    NLS.bind(YcqlUIMessages.settings_page_label_spinner_tip_read_timeout, driverName),
                0, 0, Integer.MAX_VALUE);
        }

        {
            Composite tcpGroup = UIUtils.createTitledComposite(cfgGroup, "TCP/IP", 2, GridData.FILL_HORIZONTAL);

            // Checkboxes span both columns of the two-column group, while each label and spinner
            // pair takes one column apiece.
            this.keepAliveButton = UIUtils.createCheckbox(tcpGroup,
                    YcqlUIMessages.settings_page_checkbox_keep_alive,
                    YcqlUIMessages.settings_page_checkbox_tip_keep_whether_tcp,
                false, 2);
            this.reuseAddressButton = UIUtils.createCheckbox(tcpGroup,
                    YcqlUIMessages.settings_page_checkbox_reuse_address,
                    YcqlUIMessages.settings_page_checkbox_tip_wether_reuse_address,
                false, 2);

            this.receiveBufferSizeSpinner = UIUtils.createLabelSpinner(tcpGroup,
                    YcqlUIMessages.settings_page_label_spinner_receive_buffer_size,
                    YcqlUIMessages.settings_page_label_spinner_tip_receive_buffer_size,
                0, 0, Integer.MAX_VALUE);
            this.sendBufferSizeSpinner = UIUtils.createLabelSpinner(tcpGroup,
                    YcqlUIMessages.settings_page_label_spinner_send_buffer_size,
                    YcqlUIMessages.settings_page_label_spinner_tip_send_buffer_size,
                0, 0, Integer.MAX_VALUE);
            this.soLingerSpinner = UIUtils.createLabelSpinner(tcpGroup,
                    YcqlUIMessages.settings_page_label_spinner_solinger,
                    YcqlUIMessages.settings_page_label_spinner_tip_solinger,
                    0, 0, Integer.MAX_VALUE);
            this.tcpNoDelayButton = UIUtils.createCheckbox(tcpGroup,
                    YcqlUIMessages.settings_page_checkbox_tcp_no_delay,
                    YcqlUIMessages.settings_page_checkbox_tip_tcp_no_delay,
                false, 2);

            // DROP_DOWN without READ_ONLY lets the user type a class name the search did not find.
            // The items are added later in setVisible, not here.
            addressTranslatorCombo = UIUtils.createLabelCombo(
                    tcpGroup,
                    YcqlUIMessages.settings_page_address_translator,
                    SWT.DROP_DOWN);

            // Opens the driver editor on the page's driver. After OK, loadSettings refills every
            // control from the active data source's stored properties, replacing values entered on
            // this page that were not yet saved.
            Link driverLink = UIUtils.createLink(tcpGroup, YcqlUIMessages.settings_page_address_translator_tip,
                SelectionListener.widgetSelectedAdapter(e -> {
                    DriverEditDialog dialog = new DriverEditDialog(getShell(), getSite().getDriver());
                    if (dialog.open() == IDialogConstants.OK_ID) {
                        loadSettings();
                    }
                }));
            // Spans both columns so the link sits on its own row under the combo.
            GridData gd = new GridData(GridData.FILL_HORIZONTAL);
            gd.horizontalSpan = 2;
            driverLink.setLayoutData(gd);

        }

        setControl(cfgGroup);

        // Must follow the creation of every widget, because loadSettings dereferences each widget
        // field without null checks.
        loadSettings();
    }

    @Override
    public boolean isComplete() {
        // No option is required, since each has a not-set state (zero, unchecked or empty text),
        // so this page never blocks completion.
        return true;
    }

    @Override
    public void loadSettings() {
        // Reads from the site's active data source, whereas saveSettings writes to the container
        // passed to it.
        DBPConnectionConfiguration connectionInfo = site.getActiveDataSource().getConnectionConfiguration();
        Map<String, String> providerProperties = connectionInfo.getProviderProperties();
        // A missing key yields the given default, so a property removed by saveSettings shows as 0
        // or unchecked. For example, an absent connect-timeout key sets the spinner to 0.
        connectTimeoutSpinner.setSelection(CommonUtils.toInt(providerProperties.get("@dbeaver-cas.timeout.connect@"), 0));
        readTimeoutSpinner.setSelection(CommonUtils.toInt(providerProperties.get("@dbeaver-cas.timeout.read@"), 0));
        keepAliveButton.setSelection(CommonUtils.getBoolean(providerProperties.get("@dbeaver-cas.net.keepAlive@"), false));
        reuseAddressButton.setSelection(CommonUtils.getBoolean(providerProperties.get("@dbeaver-cas.net.reuseAddr@"), false));
        receiveBufferSizeSpinner.setSelection(CommonUtils.toInt(providerProperties.get("@dbeaver-cas.net.receiveBufferSize@"), 0));
        sendBufferSizeSpinner.setSelection(CommonUtils.toInt(providerProperties.get("@dbeaver-cas.net.sendBufferSize@"), 0));
        soLingerSpinner.setSelection(CommonUtils.toInt(providerProperties.get("@dbeaver-cas.net.soLinger@"), 0));
        tcpNoDelayButton.setSelection(CommonUtils.getBoolean(providerProperties.get("@dbeaver-cas.net.tcpNoDelay@"), false));
        // Uses the unwrapped key, with no @ marks, which is the same key saveSettings writes for
        // the translator.
        addressTranslatorCombo.setText(CommonUtils.toString(providerProperties.get("cas.net.tcpAddressTranslator")));
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        // The search is put off until the page is first shown instead of running in createControl.
        // The flag is set before the try, so a failed search is not retried.
        if (!translatorsFound) {
            translatorsFound = true;
            try {
                // Clears the combo items before the search fills them; removeAll also clears the
                // text, so the one set by loadSettings is put back.
                String translatorClass = addressTranslatorCombo.getText();
                addressTranslatorCombo.removeAll();
                addressTranslatorCombo.setText(translatorClass);
                // Collects class names from the page's driver that match the AddressTranslator
                // type.
                DriverClassFindJob finder = new DriverClassFindJob(getSite().getDriver(), AddressTranslator.class.getName(), true);
                // The first two arguments fork the job and let the user cancel it. run returns
                // only after the job ends, so the loop below reads a finished list.
                getSite().getRunnableContext().run(true, true, finder);

                // Found names are appended as items, and the restored text stays as set even if it
                // matches none of them.
                for (String className : finder.getDriverClassNames()) {
                    addressTranslatorCombo.add(className);
                }
            } catch (Throwable e) {
                // Any failure, cancellation included, is only logged. The combo keeps the restored
                // text and any items already added, and typing a class still works.
                log.error(e);
            }
        }
    }

    @Override
    public void saveSettings(DBPDataSourceContainer dataSource)
    {
        // The base class saves its part first. The properties below are then put into or removed
        // from the map returned by getProviderProperties.
        super.saveSettings(dataSource);

        Map<String, String> providerProperties = dataSource.getConnectionConfiguration().getProviderProperties();

        // Each option follows one rule: a positive spinner value or a checked box is stored as its
        // string, otherwise the key is removed. For example, a read timeout of 3000 stores "3000",
        // while 0 deletes the key and loads back as 0.
        if (connectTimeoutSpinner.getSelection() > 0)
            providerProperties.put("@dbeaver-cas.timeout.connect@", String.valueOf(connectTimeoutSpinner.getSelection()));
        else
            providerProperties.remove("@dbeaver-cas.timeout.connect@");

        if (readTimeoutSpinner.getSelection() > 0)
            providerProperties.put("@dbeaver-cas.timeout.read@", String.valueOf(readTimeoutSpinner.getSelection()));
        else
            providerProperties.remove("@dbeaver-cas.timeout.read@");

        // Booleans are written only when checked, as the string "true". Unchecked removes the key,
        // which loads back as false.
        if (keepAliveButton.getSelection())
            providerProperties.put("@dbeaver-cas.net.keepAlive@", String.valueOf(keepAliveButton.getSelection()));
        else
            providerProperties.remove("@dbeaver-cas.net.keepAlive@");

        if (reuseAddressButton.getSelection())
            providerProperties.put("@dbeaver-cas.net.reuseAddr@", String.valueOf(reuseAddressButton.getSelection()));
        else
            providerProperties.remove("@dbeaver-cas.net.reuseAddr@");

        if (receiveBufferSizeSpinner.getSelection() > 0)
            providerProperties.put("@dbeaver-cas.net.receiveBufferSize@", String.valueOf(receiveBufferSizeSpinner.getSelection()));
        else
            providerProperties.remove("@dbeaver-cas.net.receiveBufferSize@");

        if (sendBufferSizeSpinner.getSelection() > 0)
            providerProperties.put("@dbeaver-cas.net.sendBufferSize@", String.valueOf(sendBufferSizeSpinner.getSelection()));
        else
            providerProperties.remove("@dbeaver-cas.net.sendBufferSize@");

        if (soLingerSpinner.getSelection() > 0)
            providerProperties.put("@dbeaver-cas.net.soLinger@", String.valueOf(soLingerSpinner.getSelection()));
        else
            providerProperties.remove("@dbeaver-cas.net.soLinger@");

        if (tcpNoDelayButton.getSelection())
            providerProperties.put("@dbeaver-cas.net.tcpNoDelay@", String.valueOf(tcpNoDelayButton.getSelection()));
        else
            providerProperties.remove("@dbeaver-cas.net.tcpNoDelay@");

        // Empty text removes the key. Any other text, typed or picked from the list, is saved as
        // given, with no check that it names a class.
        String addrTranslatorClass = addressTranslatorCombo.getText();
        if (!CommonUtils.isEmpty(addrTranslatorClass))
            providerProperties.put("cas.net.tcpAddressTranslator", addrTranslatorClass);
        else
            providerProperties.remove("cas.net.tcpAddressTranslator");

        // Runs after every provider property above is set, on the same configuration object they
        // were written to.
        saveConnectionURL(dataSource.getConnectionConfiguration());
    }

}
