package com.renritor.db.ycql.model;

import com.datastax.driver.core.ConsistencyLevel;

import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.utils.CommonUtils;

/**
 * Execution context of the earlier version. It starts at the default consistency level saved by
 * the connection page, ONE when none is saved.
 */
public class CasExecutionContext implements DBCExecutionContext {

    private ConsistencyLevel currentConsistencyLevel;

    public CasExecutionContext(DBPDataSourceContainer container) {
        String clName = container.getConnectionConfiguration().getProviderProperty("@dbeaver-default.consistency.level@");
        currentConsistencyLevel = CommonUtils.isEmpty(clName) ? ConsistencyLevel.ONE : ConsistencyLevel.valueOf(clName);
    }

    public ConsistencyLevel getCurrentConsistencyLevel() {
        return currentConsistencyLevel;
    }

    public void setCurrentConsistencyLevel(ConsistencyLevel level) {
        currentConsistencyLevel = level;
    }
}
