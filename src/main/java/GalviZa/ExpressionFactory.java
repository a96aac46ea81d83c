package GalviZa;

/** Compiles expressions for evaluation; a CAST call compiles to a CastExpression. */
class ExpressionFactory {
    CompiledExpression compile(Expression expression) {
        if (expression instanceof FunctionCall && "CAST".equalsIgnoreCase(expression.getName()))
            return new CastExpression((FunctionCall) expression, this);
        return new CompiledExpression(expression, this);
    }
}
