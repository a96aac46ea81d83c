/*
 * Pairs an executor with its command text; execute passes this command, the arguments and 0 back
 * to the executor, and close does nothing.
 */
package GalviZa;

/** A statement ready to run on an executor. */
class PreparedCommand {
    private final SqlExecutor executor;
    private final CommandText source;

    PreparedCommand(SqlExecutor executor, CommandText source) {
        this.executor = executor;
        this.source = source;
    }

    public StatementSource getSource() {
        return source;
    }

    public QueryResult execute(ParameterList arguments) throws Exception {
        return executor.execute(this, arguments, 0);
    }

    public void close() {
    }
}
