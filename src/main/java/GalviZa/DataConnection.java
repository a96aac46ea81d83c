/*
 * Declares the operations a data source connection offers: opening, closing, cancelling and
 * resetting it; transaction control (auto-commit, commit, rollback in full or to a numbered
 * savepoint); catalog metadata lookups that return arrays of info records; and command handling. A
 * Command returned by createCommand is the input that prepare, execute and releaseCommand take.
 */
package GalviZa;

/** A connection to a data source: its transactions, its catalog metadata and its commands. */
interface DataConnection {

    void setConnection(DriverConnection connection);

    boolean isOpen() throws Exception;

    void setAutoCommit(boolean enabled) throws Exception;

    void commit() throws Exception;

    void open() throws Exception;

    void rollbackTo(int savepoint) throws Exception;

    void rollback() throws Exception;

    CatalogInfo[] getCatalogs() throws Exception;

    SchemaInfo[] getSchemas(String catalog) throws Exception;

    /**
     * Unlike getProcedures and getColumns, which take a single attribute string, the table lookup
     * takes an array of them.
     */
    TableInfo[] getTables(String catalog, String schema, String table, String[] transactionAttributes) throws Exception;

    ProcedureInfo[] getProcedures(String catalog, String schema, String transactionAttributes) throws Exception;

    IndexInfo[] getIndexes(String catalog, String schema, String table, int flags) throws Exception;

    PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

    ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table) throws Exception;

    ColumnInfo[] getColumns(String catalog, String schema, String table, String transactionAttributes) throws Exception;

    ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String table) throws Exception;

    Command createCommand(Query command) throws Exception;

    CommandPlan prepare(Command command) throws Exception;

    /**
     * Execution takes the command, its parameter values and an int type code, and yields a
     * QueryResult rather than the CommandPlan that prepare returns.
     */
    QueryResult execute(Command command, QueryParameters parameters, int type) throws Exception;

    void close() throws Exception;

    void cancel() throws Exception;

    void reset() throws Exception;

    DataConnection getInnerConnection() throws Exception;

    void releaseCommand(Command command) throws Exception;
}
