package GalviZa;

/** Runs a statement as it is on the session's database. */
class PassThroughConnection {
    private DriverSession session;
    private SelectStatement select;
    private int resultMode;
    private String sql;

    public void attach(DriverSession session) {
        this.session = session;
    }

    public void setSelect(SelectStatement select) {
        this.select = select;
    }

    public void setResultMode(int resultMode) {
        this.resultMode = resultMode;
    }

    /** Takes the statement's own text, else writes it. */
    public void open() throws Exception {
        sql = select.getSql() != null ? select.getSql() : SqlWriter.create().write(select);
    }

    public QueryResult executeQuery(QueryParameters parameters) throws Exception {
        return session.execute(session.prepare(new CommandText(sql, resultMode)), parameters, 0);
    }
}
