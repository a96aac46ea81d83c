/*
 * Keeps the left operand at part 0 and the right at part 1, so getLeft and getRight depend on the
 * constructor adding them in that order.
 */
package GalviZa;

/**
 * Two operands compared by an operator.
 */
class ComparisonExpression extends BooleanExpression {
    private final ComparisonOperator operator;

    ComparisonExpression(Expression left, ComparisonOperator operator, Expression right) {
        this.operator = operator;
        parts.add(left);
        parts.add(right);
    }

    public Expression getLeft() {
        return parts.get(0);
    }

    public Expression getRight() {
        return parts.get(1);
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    public String getOperatorSymbol() {
        return operator.symbol;
    }
}
