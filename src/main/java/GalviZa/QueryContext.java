package GalviZa;

/** A query being replicated: its text, its replicate id and the clauses that follow it. */
class QueryContext implements Cloneable {
    final String sql;
    final String replicateId;
    ClauseList clauses = new ClauseList();

    QueryContext(String sql, String replicateId) {
        this.sql = sql;
        this.replicateId = replicateId;
    }

    public void setClauses(ClauseList clauses) {
        this.clauses = clauses;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Sets the mapping's projected columns to the source columns the select list names, in its
     * order, when every item is a plain column of the source; else leaves them null.
     */
    public void resolveColumns(ColumnMapping mapping) {
        mapping.projectedColumns = null;
        SelectStatement select = mapping.query.getSelect();
        if (select == null) {
            return;
        }
        ColumnMeta[] projected = new ColumnMeta[select.getColumns().size()];
        for (int i = 0; i < projected.length; i++) {
            Expression item = select.getColumns().get(i);
            for (ColumnMeta column : mapping.sourceColumns) {
                if (item instanceof ColumnReference && StringUtils.equalsIgnoreCase(item.getName(), column.getName())) {
                    projected[i] = column;
                }
            }
            if (projected[i] == null) {
                return;
            }
        }
        mapping.projectedColumns = projected;
    }
}
