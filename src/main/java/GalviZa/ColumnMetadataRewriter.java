package GalviZa;

public class ColumnMetadataRewriter extends ExpressionRewriter {
	@Override
	protected Expression rewrite(Expression expression) throws Exception {
		// Only named expressions in the COLUMNS clause get an alias built from the formatted name.
		// Everything else goes to the base rewriter.
		if (expression instanceof NamedExpression && clause == QueryClause.COLUMNS) {
			NamedExpression c = (NamedExpression) expression;
			return new AliasedExpression(NameFormatter.getInstance().format(c.getName()), false,
					c);
		}

		return super.rewrite(expression);
	}
}
