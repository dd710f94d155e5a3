/*
 * Stand-in for the host application's API: a page that brings further pages along.
 */
package org.jkiss.dbeaver.ui;

import org.eclipse.jface.dialogs.IDialogPage;

public interface IDialogPageProvider {

    IDialogPage[] getDialogPages(boolean extrasOnly, boolean forceCreate);
}
