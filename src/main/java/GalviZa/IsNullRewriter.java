/*
 * Turns one-argument ISNULL calls into CASE calls that test the argument against a null literal.
 * matches picks out these calls, and rewrite builds the replacement while keeping any alias.
 */
package GalviZa;

/**
 * Rewrites ISNULL(x) as CASE WHEN x IS NULL THEN 1 ELSE 0 END.
 */
final class IsNullRewriter implements ExpressionTransform {
    /**
     * The three literals are shared statics, so the same objects appear in every rewritten tree.
     */
    private static final ParameterExpression ONE_LITERAL = (new ParameterExpression((new LiteralExpression(ValueType.NUMBER, "1"))));
    private static final ParameterExpression ZERO_LITERAL = (new ParameterExpression((new LiteralExpression(ValueType.NUMBER, "0"))));
    private static final ParameterExpression NULL_LITERAL = (new ParameterExpression(LiteralExpression.nullValue()));

    @Override
    public Expression rewrite(Expression f) throws Exception {
        // Relies on matches having passed, because the cast and get(0) need a FunctionCall with
        // one argument.
        FunctionCall function = (FunctionCall) f;

		ExpressionList<Expression> parameters = new ExpressionList<Expression>();
        ComparisonExpression co = new ComparisonExpression(
			function.getArguments().get(0),
			ComparisonOperator.IS,
			NULL_LITERAL
        );
		// A null fills the first slot, ahead of the WHEN condition, the THEN value and the ELSE
		// value, in that order.
		parameters.add(null);
		parameters.add(co);
        parameters.add(ONE_LITERAL);
        parameters.add(ZERO_LITERAL);

		if (function.hasAlias()) {
			return new FunctionCall(
				"CASE",
				function.getAlias(),
				parameters
			);
		} else {
			return new FunctionCall("CASE", parameters);
		}
    }

    @Override
    public boolean matches(Expression f) {
        if (f instanceof FunctionCall) {
            FunctionCall function = (FunctionCall) f;
            return StringUtils.equalsIgnoreCase(
                "ISNULL",
                function.getName())
                && 1 == function.getArguments().size();
        }

        return false;
    }

}
