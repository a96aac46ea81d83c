package GalviZa;

/**
 * A query as given by the client: its SQL text and the parsed statement.
 */
class Query {
    private final String sql;
    private Statement statement;

    Query(String sql, Statement statement) {
        this.sql = sql;
        this.statement = statement;
    }

    public String getSql() {
        return sql;
    }

    public Statement getStatement() {
        return statement;
    }

    public void setStatement(Statement statement) {
        this.statement = statement;
    }

    /** The statement when it is a SELECT, else null. */
    public SelectStatement getSelect() {
        return statement instanceof SelectStatement ? (SelectStatement) statement : null;
    }
}
