/*
 * Picks tree nodes to visit: a node is accepted only if it is a Statement that shouldVisit
 * approves. By default shouldVisit defers to isSupported, which passes only QueryStatement. Each
 * visited node goes to visitRoot. Subclasses can widen the set by overriding isSupported, or
 * narrow it with shouldVisit.
 */
package GalviZa;

import java.util.List;

/**
 * Visits the supported statements of a tree (queries by default) as roots.
 */
abstract class StatementVisitor extends AbstractTreeVisitor {

    protected StatementVisitor(MetadataProvider context, QueryOptions options, List<Exception> errors) {
        super(context, options, errors);
    }

    @Override
    protected boolean accepts(Node node) {
        return node instanceof Statement && shouldVisit((Statement) node);
    }

    @Override
    protected void visit(Node node) {
        visitRoot((Statement) node);
    }

    protected boolean shouldVisit(Statement statement) {
        return isSupported(statement);
    }

    protected boolean isSupported(Statement statement) {
        return statement instanceof QueryStatement;
    }

    protected abstract void visitRoot(Statement statement);
}
