/*
 * A single-table SELECT. limit and offset start at -1 for unset; SqlWriter writes LIMIT only when
 * the limit is 0 or more, and OFFSET only above 0.
 */
package GalviZa;

/**
 * SELECT columns FROM table [WHERE condition] [LIMIT n] [OFFSET m].
 */
class SelectStatement extends QueryStatement {
    int limit = -1;
    int offset = -1;

    SelectStatement(ExpressionList<Expression> columns, ConstraintRef from, BooleanExpression where) {
        super(null);
        setColumns(columns);
        setTable(from);
        setWhere(where);
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public String getTableName() {
        // Null when the statement has no FROM table.
        return getTable() == null ? null : getTable().getName();
    }
}
