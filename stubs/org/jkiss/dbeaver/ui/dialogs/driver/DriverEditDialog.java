/*
 * Stand-in for the host application's API: a dialog that shows a driver and its library files.
 */
package org.jkiss.dbeaver.ui.dialogs.driver;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.ui.UIUtils;

/**
 * Lists the driver's library paths read-only; DBeaver's dialog lets the user edit the driver and
 * its libraries.
 */
public class DriverEditDialog extends Dialog {

    private final DBPDriver driver;

    public DriverEditDialog(Shell shell, DBPDriver driver) {
        super(shell);
        this.driver = driver;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        getShell().setText("Driver " + driver.getFullName());
        Composite area = (Composite) super.createDialogArea(parent);
        UIUtils.createControlLabel(area, "Libraries:");
        List libraries = new List(area, SWT.BORDER);
        for (File library : driver.getLibraries()) {
            libraries.add(library.getPath());
        }
        return area;
    }
}
