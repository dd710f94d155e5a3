package com.renritor.db.ycql.ui.internal;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Activator of the earlier version. Images come from the class path, so they load with or without OSGi.
 */
public class CasUIActivator extends AbstractUIPlugin {

    public static ImageDescriptor getImageDescriptor(String path) {
        return ImageDescriptor.createFromFile(CasUIActivator.class, "/" + path);
    }
}
