/*
 * Acts as the keyspace configurator for the YCQL model, handing back the given keyspace untouched
 * so creation goes ahead without any dialog or changes.
 */
package com.renritor.db.ycql.ui.config;

import com.renritor.db.ycql.model.CasKeyspace;

import java.util.Map;

import org.jkiss.dbeaver.model.edit.DBECommandContext;
import org.jkiss.dbeaver.model.edit.DBEObjectConfigurator;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * Simple keyspace configurator.
 * Returns the keyspace unchanged.
 */
public class CasKeyspaceConfigurator implements DBEObjectConfigurator<CasKeyspace> {
    @Override
    public CasKeyspace configureObject(DBRProgressMonitor monitor, DBECommandContext commandContext, Object dataSource, CasKeyspace keyspace, Map<String, Object> options) {

        // Do nothing. Just return
        return keyspace;
    }

}
