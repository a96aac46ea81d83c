/*
 * In the COLUMNS clause, wraps each named expression in an alias made from its formatted name; all
 * other expressions go to the base rewriter.
 */
package GalviZa;

public class ColumnMetadataRewriter extends ExpressionRewriter {
	@Override
	protected Expression rewrite(Expression expression) throws Exception {
		if (expression instanceof NamedExpression && clause == QueryClause.COLUMNS) {
			NamedExpression named = (NamedExpression) expression;
			return new AliasedExpression(NameFormatter.getInstance().format(named.getName()), false,
					named);
		}

		return super.rewrite(expression);
	}
}
