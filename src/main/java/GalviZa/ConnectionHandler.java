/*
 * Contract for a database connection. A listener is set, then the connection is opened and closed.
 * Values are bound to markers, keys or indexes, and session settings such as isolation, timeout,
 * fetch size, max rows and auto-commit are applied. Statements are run, tables are dropped and
 * columns renamed, events are logged, and results are read through a cursor.
 */
package GalviZa;

public interface ConnectionHandler {
    void setHandler(ConnectionListener handler);

    void connect() throws Exception;

    void disconnect();

    void bindText(String commandText, String key, String value) throws Exception;

    void bindPair(String marker, String value) throws Exception;

    void bindValue(String marker, Object value) throws Exception;

    boolean containsKey(String key);

    void dropTable(String tableName) throws Exception;

    void bindIndexed(String marker, String value, int index) throws Exception;

    void addCommand(String connectionName, ConnectionRef connection);

    void logEvent(int level, String tag, String message, String detail);

    void setIsolation(int isolationLevel) throws Exception;

    void setTimeout(int timeout) throws Exception;

    void setFetchSize(int size) throws Exception;

    void setMaxRows(int value) throws Exception;

    void setAutoCommit(boolean value) throws Exception;

    void runStatement(Statement statement) throws Exception;

    void renameColumn(String oldName, String newName) throws Exception;

    ResultCursor openCursor();
}
