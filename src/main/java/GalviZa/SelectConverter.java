/*
 * First runs the relative-date rewrite over the WHERE with a fresh ConnectionSettings. Any failure
 * that is not already a ConversionException is wrapped in one. The result is then normalized
 * bottom-up and set back on the same statement, which is returned.
 */
package GalviZa;

import java.util.List;

/**
 * Prepares the WHERE of a SELECT for formula conversion: relative date ranges become bounds, and
 * it is normalized: a <> b and a NOT IN (...) become NOT of
 * = and IN, NOT NOT a becomes a, and (NOT a) AND/OR (NOT b) becomes NOT (a OR/AND b).
 */
final class SelectConverter {
    private SelectConverter() {
    }

    static SelectStatement convert(SelectStatement select) throws ConversionException {
        Expression where;
        try {
            where = ExpressionRewriter.transform(select.getWhere(), List.of(new RelativeDateRewriter(new ConnectionSettings())));
        } catch (ConversionException e) {
            // Rethrown unchanged so that its own source and message survive; only other exceptions
            // get the Domino source.
            throw e;
        } catch (Exception e) {
            throw new ConversionException("Domino", StringUtils.getErrorMessage(e), e);
        }
        select.setWhere((BooleanExpression) normalize(where));
        return select;
    }

    private static Expression normalize(Expression expression) {
        if (expression instanceof ComparisonExpression) {
            ComparisonExpression comparison = (ComparisonExpression) expression;
            // Only <> and NOT IN are split into NOT plus the positive form; every other comparison
            // falls through and is returned as it is.
            if (comparison.getOperator() == ComparisonOperator.NOT_EQUAL)
                return new NotExpression(new ComparisonExpression(comparison.getLeft(), ComparisonOperator.EQUAL, comparison.getRight()));
            if (comparison.getOperator() == ComparisonOperator.NOT_IN)
                return new NotExpression(new ComparisonExpression(comparison.getLeft(), ComparisonOperator.IN, comparison.getRight()));
        } else if (expression instanceof NotExpression) {
            Expression operand = normalize(((NotExpression) expression).getOperand());
            // The operand is normalized first, so a double negation that this creates collapses:
            // NOT (a <> b) becomes NOT NOT (a = b) and then a = b.
            return operand instanceof NotExpression ? ((NotExpression) operand).getOperand() : new NotExpression(operand);
        } else if (expression instanceof LogicalExpression) {
            LogicalExpression logical = (LogicalExpression) expression;
            Expression left = normalize(logical.getLeft());
            Expression right = normalize(logical.getRight());
            // Because both children are already normalized, a <> 1 AND b <> 2 ends as NOT (a = 1
            // OR b = 2).
            if (left instanceof NotExpression && right instanceof NotExpression)
                return new NotExpression(new LogicalExpression((BooleanExpression) ((NotExpression) left).getOperand(),
                        logical.getOperator() == LogicalOperator.And ? LogicalOperator.Or : LogicalOperator.And,
                        (BooleanExpression) ((NotExpression) right).getOperand()));
            // Otherwise a new node is built from the normalized children, keeping the original
            // operator.
            return new LogicalExpression((BooleanExpression) left, logical.getOperator(), (BooleanExpression) right);
        }
        // Literals, columns and other kinds are returned untouched.
        return expression;
    }
}
