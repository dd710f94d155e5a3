/*
 * Stand-in for the host application's API: a log that writes to standard error.
 */
package org.jkiss.dbeaver;

public class Log {

    private final String name;

    private Log(String name) {
        this.name = name;
    }

    public static Log getLog(Class<?> type) {
        return new Log(type.getName());
    }

    public void warn(String message) {
        System.err.println("WARN " + name + ": " + message);
    }

    public void error(Throwable error) {
        System.err.println("ERROR " + name + ": " + error);
        error.printStackTrace();
    }
}
