/*
 * Builds SQL syntax trees in a few words for the tests and renders them to text through SqlWriter,
 * so each test can compare a hand-built tree with an expected SQL string.
 */
package GalviZa;

/** Short builders for the SQL trees the tests write. */
final class SqlTrees {

    /**
     * A bare table t with no database, schema or alias; the tests expect it written as [t].
     */
    static ConstraintRef t() {
        return new ConstraintRef(null, null, "t", null);
    }

    static ColumnReference col(String name) {
        return new ColumnReference(name);
    }

    static ColumnReference col(String table, String name) {
        return new ColumnReference(new ConstraintRef(table), name);
    }

    static LiteralExpression num(String text) {
        return new LiteralExpression(ValueType.NUMBER, text);
    }

    static LiteralExpression str(String text) {
        return new LiteralExpression(ValueType.STRING, text);
    }

    static ComparisonExpression eq(Expression left, Expression right) {
        return new ComparisonExpression(left, ComparisonOperator.EQUAL, right);
    }

    /**
     * Copies the varargs into a new ExpressionList, so the caller's array is not kept by select or
     * setColumns.
     */
    static ExpressionList<Expression> list(Expression... items) {
        ExpressionList<Expression> list = new ExpressionList<>();
        list.addAll(java.util.Arrays.asList(items));
        return list;
    }

    static SelectStatement select(ConstraintRef from, BooleanExpression where, Expression... columns) {
        return new SelectStatement(list(columns), from, where);
    }

    static String w(Statement statement) throws Exception {
        return SqlWriter.create().write(statement);
    }
}
