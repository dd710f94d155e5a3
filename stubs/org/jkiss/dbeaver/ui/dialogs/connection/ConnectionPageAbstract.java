/*
 * Stand-in for the host application's API: a page of the connection dialog.
 */
package org.jkiss.dbeaver.ui.dialogs.connection;

import org.eclipse.jface.dialogs.DialogPage;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;

public abstract class ConnectionPageAbstract extends DialogPage {

    protected ConnectionPageSite site;

    public ConnectionPageSite getSite() {
        return site;
    }

    public void setSite(ConnectionPageSite site) {
        this.site = site;
    }

    public boolean isComplete() {
        return true;
    }

    public abstract void loadSettings();

    public void saveSettings(DBPDataSourceContainer dataSource) {
    }

    /**
     * The stand-in host keeps no connection URL: the configuration's fields are what it connects with.
     */
    protected void saveConnectionURL(DBPConnectionConfiguration connectionInfo) {
    }
}
