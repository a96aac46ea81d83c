package GalviZa;

/** A replication status table that keeps one row per replication task. */
abstract class StatusTable extends StatusTables {

    public abstract boolean isActive();

    public abstract boolean matchesColumns(ColumnMeta[] columns);

    /** A new instance bound to the session, executor, table and row metadata. */
    public abstract StatusTable create(DbSession session, SqlExecutor executor, ConstraintRef table, RowMetadata rowMetadata);

    public abstract void createTable() throws Exception;

    public abstract void dropTable() throws Exception;

    public abstract StatusRow findRow(ReplicationTask key, String source, String destination) throws Exception;

    public abstract void insertRow(StatusRow row) throws Exception;

    public abstract void updateRow(StatusRow row) throws Exception;

    public abstract Object getFieldValue(String column, StatusRow row) throws Exception;
}
