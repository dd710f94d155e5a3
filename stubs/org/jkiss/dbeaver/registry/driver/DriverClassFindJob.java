/*
 * Stand-in for the host application's API: scans a driver's library jars for concrete classes
 * that implement or extend the named type.
 */
package org.jkiss.dbeaver.registry.driver;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.jkiss.dbeaver.model.connection.DBPDriver;

public class DriverClassFindJob implements IRunnableWithProgress {

    private final DBPDriver driver;
    private final String interfaceName;
    private final boolean isInterface;
    private final List<String> driverClassNames = new ArrayList<>();

    public DriverClassFindJob(DBPDriver driver, String interfaceName, boolean isInterface) {
        this.driver = driver;
        this.interfaceName = interfaceName;
        this.isInterface = isInterface;
    }

    public List<String> getDriverClassNames() {
        return driverClassNames;
    }

    @Override
    public void run(IProgressMonitor monitor) throws InvocationTargetException {
        List<URL> urls = new ArrayList<>();
        try {
            for (File library : driver.getLibraries()) {
                urls.add(library.toURI().toURL());
            }
            try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), getClass().getClassLoader())) {
                Class<?> type = Class.forName(interfaceName, false, loader);
                if (type.isInterface() != isInterface) {
                    return;
                }
                monitor.beginTask("Find " + interfaceName, driver.getLibraries().size());
                for (File library : driver.getLibraries()) {
                    try (JarFile jar = new JarFile(library)) {
                        for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements() && !monitor.isCanceled(); ) {
                            String name = entries.nextElement().getName();
                            if (name.endsWith(".class")) {
                                addIfImplements(loader, type, name.substring(0, name.length() - 6).replace('/', '.'));
                            }
                        }
                    }
                    monitor.worked(1);
                }
            }
        } catch (Exception e) {
            throw new InvocationTargetException(e);
        } finally {
            monitor.done();
        }
    }

    private void addIfImplements(ClassLoader loader, Class<?> type, String className) {
        try {
            Class<?> found = Class.forName(className, false, loader);
            if (found != type && type.isAssignableFrom(found) && !found.isInterface() && !Modifier.isAbstract(found.getModifiers())) {
                driverClassNames.add(className);
            }
        } catch (Throwable e) {
            // A class whose dependencies are not on the path cannot be a choice
        }
    }
}
