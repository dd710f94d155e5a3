package com.renritor.db.ycql.model;

import com.datastax.oss.driver.api.core.ConsistencyLevel;
import com.datastax.oss.driver.api.core.DefaultConsistencyLevel;

import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.utils.CommonUtils;

/**
 * Execution context of a YCQL connection. It starts at the default consistency level saved by the
 * connection page, ONE when none is saved.
 */
public class YcqlExecutionContext implements DBCExecutionContext
{

    private ConsistencyLevel currentConsistencyLevel;

    public YcqlExecutionContext(DBPDataSourceContainer container)
    {
        String clName = container.getConnectionConfiguration().getProviderProperty("@dbeaver-default.consistency.level@");
        currentConsistencyLevel = CommonUtils.isEmpty(clName) ? ConsistencyLevel.ONE : DefaultConsistencyLevel.valueOf(clName);
    }

    public ConsistencyLevel getCurrentConsistencyLevel()
    {
        return currentConsistencyLevel;
    }

    public void setCurrentConsistencyLevel(ConsistencyLevel level)
    {
        currentConsistencyLevel = level;
    }
}
