package GalviZa;

/** Prepares statements on a connection. */
class StatementFactory {

    public PreparedCommand create(DbConnection connection, int kind, String sql) {
        return connection.prepare(new CommandText(sql, kind));
    }
}
