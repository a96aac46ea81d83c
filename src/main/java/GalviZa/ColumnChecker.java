package GalviZa;

import java.util.List;

/**
 * Gives each column and function item of a select list without an alias its name as label.
 */
final class ColumnChecker extends AbstractTreeVisitor {

    ColumnChecker(StatementChecker parent, List<Exception> errors, QueryOptions options) {
        super(null, options, errors);
    }

    @Override
    protected boolean accepts(Node node) {
        return node instanceof SelectStatement;
    }

    @Override
    protected void visit(Node node) {
        for (Expression column : ((SelectStatement) node).getColumns()) {
            if ((column instanceof ColumnReference || column instanceof FunctionCall) && column.alias == null) {
                column.alias = column.getName();
            }
        }
    }
}
