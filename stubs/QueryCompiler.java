package GalviZa;

/** Stand-in for the host SQL engine's query compiler: prepares the SQL text on the session's database. */
class QueryCompiler {
    CompiledQuery compile(Session session, int kind, String sql) throws Exception {
        return new CompiledQuery(new SqlExecutor(session.getConnection()).prepare(new CommandText(sql, kind)));
    }
}
