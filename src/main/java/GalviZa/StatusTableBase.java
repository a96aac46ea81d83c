package GalviZa;

/** A replication status table that reports one row per replicated table. */
abstract class StatusTableBase extends StatusTables {

    public abstract boolean isSupported();

    public abstract boolean matchesColumns(ColumnMeta[] columns);

    /** A new instance bound to the session, connection, table and executor. */
    public abstract StatusTableBase create(DbSession session, DbConnection connection, ConstraintRef table, QueryExecutor executor);

    public abstract void createTable() throws Exception;

    public abstract StatusResult query(QueryContext context, String catalog, String table) throws Exception;

    public abstract Object getValue(String field, StatusResult result) throws Exception;
}
