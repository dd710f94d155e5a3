/*
 * Holds the plugin identifier constant; the class cannot be instantiated.
 */
package com.renritor.db.ycql.ui;

public final class YcqlUIConstants
{
    public static final String PLUGIN_ID = "com.renritor.db.ycql.ui";

    private YcqlUIConstants() {
    }
}
