/*
 * Expands an equality against a known relative-date function into a half-open range test on the
 * same column, with bounds taken from the matched range object.
 */
package GalviZa;

/** Rewrites `col = THIS_MONTH()` (or another relative date range) as `col >= lower AND col < upper`. */
class RelativeDateRewriter implements ExpressionTransform {
    private final ConnectionSettings settings;

    RelativeDateRewriter(ConnectionSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean matches(Expression expression) {
        if (!(expression instanceof ComparisonExpression))
            return false;
        ComparisonExpression comparison = (ComparisonExpression) expression;
        // Only = with the function call on the right matches, so THIS_MONTH() = col or col <>
        // THIS_MONTH() is left as written.
        return comparison.getOperator() == ComparisonOperator.EQUAL && comparison.getRight() instanceof FunctionCall
                && RelativeDateFunction.find(comparison.getRight().getName(), settings) != null;
    }

    @Override
    public Expression rewrite(Expression expression) throws Exception {
        ComparisonExpression comparison = (ComparisonExpression) expression;
        FunctionCall call = (FunctionCall) comparison.getRight();
        // find builds fresh range objects on each call, so the count set below stays with this
        // rewrite alone.
        RelativeDateFunction range = RelativeDateFunction.find(call.getName(), settings);
        // The first argument's constant, read through asInt with 0 passed in, becomes the range's
        // count; later arguments are ignored.
        if (call.getArguments().size() > 0)
            range.count = call.getArguments().get(0).getConstant().asInt(0);
        Expression left = comparison.getLeft();
        // The same left expression object is placed in both comparisons of the AND.
        return new LogicalExpression(new ComparisonExpression(left, ComparisonOperator.BIGGER_EQUAL, range.getLowerBound()),
                LogicalOperator.And, new ComparisonExpression(left, ComparisonOperator.SMALLER, range.getUpperBound()));
    }
}
