/*
 * Walks the column references of a statement and adds an error for each qualified reference whose
 * table the scope cannot find.
 */
package GalviZa;

import java.util.List;

/**
 * Reports column references qualified by a table that is not in scope. Subqueries are skipped.
 */
final class ReferenceResolver extends AbstractTreeVisitor {
    final ScopeBuilder scope;

    ReferenceResolver(ScopeBuilder scope, List<Exception> errors) {
        super(null, null, errors);
        this.scope = scope;
    }

    @Override
    protected boolean accepts(Node node) {
        return node instanceof ColumnReference || node instanceof ExistsExpression;
    }

    @Override
    protected void visit(Node node) {
        if (node instanceof ColumnReference) {
            ColumnReference column = (ColumnReference) node;
            String qualifier = column.getTableName();
            // Unqualified references are never reported; for qualifier t and name id the message
            // reads "Unknown table 't' in column reference 't.id'."
            if (qualifier != null && scope.find(qualifier) == null) {
                errors.add(new Exception("Unknown table '" + qualifier + "' in column reference '" + qualifier + "." + column.getName() + "'."));
            }
        }
    }
}
