/*
 * Stand-in for the host application's API: a connection page with user and password fields and
 * a line naming the driver.
 */
package org.jkiss.dbeaver.ui.dialogs.connection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.utils.CommonUtils;

public abstract class ConnectionPageWithAuth extends ConnectionPageAbstract {

    private Text userText;
    private Text passwordText;

    /**
     * Builds only user and password fields; DBeaver's page also offers a choice of authentication
     * model and a save-password option, which are absent here.
     */
    protected void createAuthPanel(Composite parent, int horizontalSpan) {
        Composite authGroup = UIUtils.createTitledComposite(parent, "Authentication", 2, GridData.FILL_HORIZONTAL);
        ((GridData) authGroup.getLayoutData()).horizontalSpan = horizontalSpan;
        userText = UIUtils.createLabelText(authGroup, "User name", "", SWT.BORDER);
        passwordText = UIUtils.createLabelText(authGroup, "Password", "", SWT.BORDER | SWT.PASSWORD);
    }

    protected void createDriverPanel(Composite parent) {
        UIUtils.createControlLabel(parent, "Driver: " + site.getDriver().getFullName());
    }

    @Override
    public void loadSettings() {
        DBPConnectionConfiguration connectionInfo = site.getActiveDataSource().getConnectionConfiguration();
        if (userText != null) {
            userText.setText(CommonUtils.notEmpty(connectionInfo.getUserName()));
            passwordText.setText(CommonUtils.notEmpty(connectionInfo.getUserPassword()));
        }
    }

    @Override
    public void saveSettings(DBPDataSourceContainer dataSource) {
        DBPConnectionConfiguration connectionInfo = dataSource.getConnectionConfiguration();
        if (userText != null) {
            connectionInfo.setUserName(userText.getText().trim());
            connectionInfo.setUserPassword(passwordText.getText());
        }
        super.saveSettings(dataSource);
    }
}
