package GalviZa;

import java.util.List;

/**
 * Checks the references of a query: the FROM table enters the scope, then the select items and
 * the condition are resolved. Each side of a union gets its own scope.
 */
final class StatementTransformer {
    private final ReferenceResolver resolver;
    private final List<Exception> errors;

    StatementTransformer(ReferenceResolver resolver, List<Exception> errors) {
        this.resolver = resolver;
        this.errors = errors;
    }

    void transform(QueryStatement statement, QueryOptions options) {
        if (statement instanceof UnionStatement) {
            for (Statement side : new Statement[] {((UnionStatement) statement).getLeft(), ((UnionStatement) statement).getRight()}) {
                new StatementTransformer(new ReferenceResolver(new ScopeBuilder(resolver.scope, errors), errors), errors)
                        .transform((QueryStatement) side, options);
            }
            return;
        }
        if (statement.getTable() != null) {
            resolver.scope.add(statement.getTable());
        }
        for (Expression column : statement.getColumns()) {
            column.accept(resolver);
        }
        if (statement.getWhere() != null) {
            statement.getWhere().accept(resolver);
        }
    }
}
