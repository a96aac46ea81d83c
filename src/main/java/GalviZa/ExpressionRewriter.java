package GalviZa;

import java.util.List;
import java.util.Map;

/**
 * Rewrites the expressions of a statement clause by clause: the select items (or the assigned
 * values) and the condition. Subclasses replace items in rewrite and nodes in rewriteExpression.
 */
class ExpressionRewriter {
    protected QueryClause clause = QueryClause.NONE;
    protected Map<String, Object> parameters;

    public void apply(Statement statement, Map<String, Object> parameters) throws Exception {
        this.parameters = parameters;
        if (statement instanceof UnionStatement) {
            apply(((UnionStatement) statement).getLeft(), parameters);
            apply(((UnionStatement) statement).getRight(), parameters);
            return;
        }
        clause = statement instanceof SelectStatement ? QueryClause.COLUMNS : QueryClause.VALUES;
        ExpressionList<Expression> columns = statement.getColumns();
        for (int i = 0; i < columns.size(); i++) {
            columns.set(i, rewrite(columns.get(i)));
        }
        if (statement.getWhere() != null) {
            clause = QueryClause.CRITERIA;
            statement.setWhere((BooleanExpression) rewrite(statement.getWhere()));
        }
        clause = QueryClause.NONE;
    }

    /** Rewrites one item of the current clause. */
    protected Expression rewrite(Expression expression) throws Exception {
        return expression == null ? null : rewriteExpression(expression);
    }

    /** Rewrites the parts of an expression in place and returns it. */
    protected Expression rewriteExpression(Expression expression) throws Exception {
        for (int i = 0; i < expression.parts.size(); i++) {
            Expression part = expression.parts.get(i);
            if (part != null) {
                expression.parts.set(i, rewriteExpression(part));
            }
        }
        return expression;
    }

    /** Replaces each node the context's strategy matches by its resolution; parent is null at the top. */
    static Expression rewrite(Expression expression, Expression parent, RewriteContext context) {
        if (expression == null) {
            return null;
        }
        if (context.strategy.matches(expression, parent)) {
            return context.strategy.resolve(expression, parent);
        }
        for (int i = 0; i < expression.parts.size(); i++) {
            expression.parts.set(i, rewrite(expression.parts.get(i), expression, context));
        }
        return expression;
    }

    /** Rewrites the parts first, then lets each matching rule replace the node. */
    static Expression transform(Expression expression, List<? extends ExpressionTransform> rules) throws Exception {
        if (expression == null) {
            return null;
        }
        for (int i = 0; i < expression.parts.size(); i++) {
            expression.parts.set(i, transform(expression.parts.get(i), rules));
        }
        for (ExpressionTransform rule : rules) {
            if (rule.matches(expression)) {
                expression = rule.rewrite(expression);
            }
        }
        return expression;
    }
}
