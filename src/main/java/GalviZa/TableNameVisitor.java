/*
 * Walks a condition and records the constant compared with TABLE_NAME and the one compared with
 * TABLE_SCHEMA, so the system tables can narrow their rows. accepts picks which nodes reach visit;
 * the get methods return the found text, or null when none was found.
 */
package GalviZa;

/**
 * Finds TABLE_NAME = constant and TABLE_SCHEMA = constant among the AND-ed predicates of a
 * condition or of a table's filters. OR, NOT and EXISTS are not looked into.
 */
final class TableNameVisitor extends AbstractTreeVisitor {
    LiteralExpression table;
    LiteralExpression schema;

    TableNameVisitor(String tableName) {
        super(null, null, null);
    }

    @Override
    protected boolean accepts(Node node) {
        // AND is left out here so that its operands, not the AND node, reach visit; the other
        // boolean nodes are handed over whole.
        return node instanceof BooleanExpression
                && !(node instanceof LogicalExpression && ((LogicalExpression) node).getOperator() == LogicalOperator.And);
    }

    @Override
    protected void visit(Node node) {
        if (!(node instanceof ComparisonExpression) || ((ComparisonExpression) node).getOperator() != ComparisonOperator.EQUAL) {
            return;
        }
        ComparisonExpression c = (ComparisonExpression) node;
        boolean columnLeft = c.getLeft() instanceof ColumnReference;
        Expression column = columnLeft ? c.getLeft() : c.getRight();
        // The column may be on either side, so TABLE_NAME = 'x' and 'x' = TABLE_NAME both give
        // 'x'.
        LiteralExpression value = (columnLeft ? c.getRight() : c.getLeft()).getConstant();
        // A comparison between two columns, or one with a non-constant side, is skipped; when the
        // same column matches twice, the later match wins.
        if (!(column instanceof ColumnReference) || value == null) {
            return;
        }
        if ("TABLE_NAME".equalsIgnoreCase(column.getName())) {
            table = value;
        } else if ("TABLE_SCHEMA".equalsIgnoreCase(column.getName())) {
            schema = value;
        }
    }

    public String getSchema() {
        // Null means no filter was found, which the system tables take as any schema.
        return schema == null ? null : schema.asString(null);
    }

    public String getTableName() {
        return table == null ? null : table.asString(null);
    }
}
