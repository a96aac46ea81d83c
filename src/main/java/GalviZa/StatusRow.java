package GalviZa;

/** A row of a status table; its fields are read through the table. */
class StatusRow {
    final ColumnMeta[] columns;
    public final Object[] values;
    private StatusTable table;
    private ReplicationTask task;

    StatusRow(ColumnMeta[] columns, Object[] values) {
        this.columns = columns;
        this.values = values;
    }

    public void setTable(StatusTable table) {
        this.table = table;
    }

    public void setTask(ReplicationTask task) {
        this.task = task;
    }

    public Object getValue(String name) throws Exception {
        return table.getFieldValue(name, this);
    }
}
