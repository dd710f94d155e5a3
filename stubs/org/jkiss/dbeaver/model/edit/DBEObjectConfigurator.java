/*
 * Stand-in for the host application's API: sets up a new object before it is created.
 */
package org.jkiss.dbeaver.model.edit;

import java.util.Map;

import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface DBEObjectConfigurator<T> {

    T configureObject(DBRProgressMonitor monitor, DBECommandContext commandContext, Object container, T object, Map<String, Object> options);
}
