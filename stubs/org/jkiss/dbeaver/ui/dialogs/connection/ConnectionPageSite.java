/*
 * Stand-in for the host application's API: what the connection dialog gives its pages.
 */
package org.jkiss.dbeaver.ui.dialogs.connection;

import org.eclipse.jface.operation.IRunnableContext;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPDriver;

public interface ConnectionPageSite {

    DBPDataSourceContainer getActiveDataSource();

    DBPDriver getDriver();

    IRunnableContext getRunnableContext();

    void updateButtons();
}
