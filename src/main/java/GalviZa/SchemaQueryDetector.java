/*
 * Finds, among the nodes it visits, each SELECT that reads a table in the INFORMATION_SCHEMA
 * schema (case ignored) and has a WHERE. For each such SELECT, a TableNameVisitor is run over the
 * condition. The table and schema literals and the FROM reference are kept only when both literals
 * are found. Each later match replaces an earlier one, and isMatch turns true once any match has
 * been stored.
 */
package GalviZa;

/**
 * Recognises a SELECT from an INFORMATION_SCHEMA table whose condition names both the table and
 * the schema.
 */
final class SchemaQueryDetector extends AbstractTreeVisitor {
    private LiteralExpression tableName;
    private LiteralExpression schemaName;
    private ConstraintRef source;

    SchemaQueryDetector() {
        super(null, null, null);
    }

    @Override
    protected boolean accepts(Node node) {
        return node instanceof SelectStatement;
    }

    @Override
    protected void visit(Node node) {
        SelectStatement select = (SelectStatement) node;
        ConstraintRef from = select.getTable();
        // A SELECT without a FROM table, from another schema, or without a WHERE leaves any
        // earlier match as it was.
        if (from == null || !"INFORMATION_SCHEMA".equalsIgnoreCase(from.getSchema()) || select.getWhere() == null) {
            return;
        }
        TableNameVisitor names = new TableNameVisitor(null);
        select.getWhere().accept(names);
        // Both literals are required, so a condition that names only the table stores nothing.
        if (names.table != null && names.schema != null) {
            tableName = names.table;
            schemaName = names.schema;
            source = from;
        }
    }

    public boolean isMatch() {
        return source != null;
    }

    public LiteralExpression getTableName() {
        return tableName;
    }

    public LiteralExpression getSchemaName() {
        return schemaName;
    }

    public ConstraintRef getSource() {
        return source;
    }
}
