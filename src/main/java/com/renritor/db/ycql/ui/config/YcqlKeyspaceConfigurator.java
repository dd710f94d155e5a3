/*
 * Supplies the configuration step run when a keyspace object is set up, and does nothing in it:
 * the given keyspace is returned untouched, and the monitor, command context, data source and
 * options are ignored.
 */
package com.renritor.db.ycql.ui.config;

import com.renritor.db.ycql.model.YcqlKeyspace;

import java.util.Map;

import org.jkiss.dbeaver.model.edit.DBECommandContext;
import org.jkiss.dbeaver.model.edit.DBEObjectConfigurator;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class YcqlKeyspaceConfigurator implements DBEObjectConfigurator<YcqlKeyspace>
{

    @Override
    public YcqlKeyspace configureObject(DBRProgressMonitor monitor, DBECommandContext commandContext, Object dataSource, YcqlKeyspace keyspace, Map<String, Object> options)
    {
        return keyspace;
    }

}
