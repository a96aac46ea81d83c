package GalviZa;

/** Stand-in for the host SQL engine's compiled query: runs the prepared SQL and gives its rows. */
class CompiledQuery {
    private final PreparedCommand command;

    CompiledQuery(PreparedCommand command) {
        this.command = command;
    }

    ExecutionContext execute(QueryParameters parameters) throws Exception {
        return command.execute(parameters);
    }
}
