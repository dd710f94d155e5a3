/*
 * Stand-in for the host application's API: a database driver and its library files.
 */
package org.jkiss.dbeaver.model.connection;

import java.io.File;
import java.util.List;

/**
 * A plain value class here; DBeaver's DBPDriver is an interface.
 */
public class DBPDriver {

    private final String fullName;
    private final String defaultPort;
    private final List<File> libraries;

    public DBPDriver(String fullName, String defaultPort, List<File> libraries) {
        this.fullName = fullName;
        this.defaultPort = defaultPort;
        this.libraries = libraries;
    }

    public String getFullName() {
        return fullName;
    }

    public String getDefaultPort() {
        return defaultPort;
    }

    public List<File> getLibraries() {
        return libraries;
    }
}
