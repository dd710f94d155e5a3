package com.renritor.db.ycql.model;

/**
 * A YCQL keyspace, the type of object that YcqlKeyspaceConfigurator sets up.
 */
public class YcqlKeyspace
{
}
