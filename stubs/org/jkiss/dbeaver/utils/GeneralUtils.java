/*
 * Stand-in for the host application's API: only the members this plug-in calls.
 */
package org.jkiss.dbeaver.utils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public final class GeneralUtils {

    private GeneralUtils() {
    }

    public static IStatus makeExceptionStatus(Throwable error) {
        return new Status(IStatus.ERROR, "org.jkiss.dbeaver", String.valueOf(error.getMessage()), error);
    }
}
