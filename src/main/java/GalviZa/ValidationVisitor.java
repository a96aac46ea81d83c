/*
 * Validates a statement by running a StatementTransformer over the root statement, using a
 * ReferenceResolver on a new top-level ScopeBuilder. All of them share the visitor's error list.
 */
package GalviZa;

import java.util.List;

/**
 * Validates a statement.
 */
final class ValidationVisitor extends StatementVisitor {

    public ValidationVisitor(MetadataProvider metadata, QueryOptions options, List<Exception> errors) {
        super(metadata, options, errors);
    }

    @Override
    protected void visitRoot(Statement statement) {
        ScopeBuilder scope = new ScopeBuilder(null, this.errors);
        ReferenceResolver resolver = new ReferenceResolver(scope, this.errors);
        StatementTransformer transformer = new StatementTransformer(resolver, this.errors);
        // The root must be a QueryStatement, or this cast throws ClassCastException.
        transformer.transform((QueryStatement) statement, this.options);
    }


    @Override
    protected boolean shouldVisit(Statement context) {
        // Only statements that isSupported accepts are visited.
        return isSupported(context);
    }

}
