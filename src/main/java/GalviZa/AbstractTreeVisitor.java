package GalviZa;

import java.util.List;

/**
 * Visits the nodes of a tree it accepts (by default comparisons); other nodes are descended.
 */
abstract class AbstractTreeVisitor {
    protected final MetadataProvider context;
    protected final QueryOptions options;
    protected final List<Exception> errors;

    protected AbstractTreeVisitor(MetadataProvider context, QueryOptions options, List<Exception> errors) {
        this.context = context;
        this.options = options;
        this.errors = errors;
    }

    protected boolean accepts(Node node) {
        return isDefaultTarget(node);
    }

    protected boolean isDefaultTarget(Node node) {
        return node instanceof ComparisonExpression;
    }

    protected abstract void visit(Node node);
}
