package GalviZa;

import java.util.ArrayList;
import java.util.List;

/**
 * A SQL statement: its target table, its column list (select items, or assignments as column
 * references with values) and its condition.
 */
abstract class Statement extends Node {
    private final String sql;
    private ConstraintRef table;
    private ExpressionList<Expression> columns = new ExpressionList<>();
    private BooleanExpression where;

    Statement(String sql) {
        this.sql = sql;
    }

    @Override
    List<? extends Node> children() {
        List<Node> children = new ArrayList<>(columns);
        children.add(table);
        children.add(where);
        return children;
    }

    /** The SQL text this statement was parsed from, or null when it was built. */
    public String getSql() {
        return sql;
    }

    public ConstraintRef getTable() {
        return table;
    }

    public void setTable(ConstraintRef table) {
        this.table = table;
    }

    public ExpressionList<Expression> getColumns() {
        return columns;
    }

    public void setColumns(ExpressionList<Expression> columns) {
        this.columns = columns;
    }

    public BooleanExpression getWhere() {
        return where;
    }

    public void setWhere(BooleanExpression where) {
        this.where = where;
    }
}
