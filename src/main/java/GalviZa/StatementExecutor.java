/*
 * Runs a command in a fixed order: execute stores the connection and statement in fields, calls
 * prepare, then builds the context and returns it after processContext. Subclasses supply all
 * three steps. getOptions returns the stored connection, so it is null until execute runs.
 */
package GalviZa;

/** Runs a prepared statement on a connection: prepare, build the result, then process it. */
abstract class StatementExecutor {
    protected PreparedCommand statement;
    protected DbConnection connection;
    protected final ArgumentList arguments = new ArgumentList();

    protected abstract ExecutionContext createContext() throws Exception;

    protected abstract void prepare() throws Exception;

    protected abstract ExecutionContext processContext(ExecutionContext context) throws Exception;

    protected DbConnection getOptions() {
        return connection;
    }

    public ExecutionContext execute(DbConnection connection, PreparedCommand statement) throws Exception {
        this.connection = connection;
        this.statement = statement;
        // prepare runs only after both fields are set, so it can read them; createContext comes
        // after it.
        prepare();
        return processContext(createContext());
    }
}
