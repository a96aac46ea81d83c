package GalviZa;

/**
 * A query command on a connection. A schema query's TABLE_NAME and TABLE_SCHEMA filters are pushed
 * into its FROM table.
 */
class QueryCommand implements Command {
    private final Query query;

    QueryCommand(DriverConnection connection, Query query) {
        this.query = new TableSchemaQueryRewriter(null).rewrite(query);
    }

    @Override
    public Query getQuery() {
        return query;
    }
}
