package GalviZa;

/** A status row with the table that read it and the query it reports on. */
class StatusResult extends StatusRow {
    private StatusTableBase owner;
    private QueryContext context;

    StatusResult(ColumnMeta[] columns, Object[] values) {
        super(columns, values);
    }

    public void setOwner(StatusTableBase owner) {
        this.owner = owner;
    }

    public void setContext(QueryContext context) {
        this.context = context;
    }

    public QueryContext getContext() {
        return context;
    }

    @Override
    public Object getValue(String name) throws Exception {
        return owner.getValue(name, this);
    }
}
