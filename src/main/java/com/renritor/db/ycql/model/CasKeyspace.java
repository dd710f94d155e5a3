package com.renritor.db.ycql.model;

/**
 * A keyspace of the earlier version, the type of object that CasKeyspaceConfigurator sets up.
 */
public class CasKeyspace {
}
