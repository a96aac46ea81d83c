/*
 * Stores an AND or OR condition as its operator and two parts, left first and right second.
 */
package GalviZa;

/**
 * Two conditions joined by AND or OR.
 */
class LogicalExpression extends BooleanExpression {
    private final LogicalOperator operator;

    LogicalExpression(BooleanExpression left, LogicalOperator operator, BooleanExpression right) {
        this.operator = operator;
        parts.add(left);
        parts.add(right);
    }

    /**
     * The getters depend on that order and cast the parts back to BooleanExpression, as the
     * constructor added them.
     */
    public BooleanExpression getLeft() {
        return (BooleanExpression) parts.get(0);
    }

    public BooleanExpression getRight() {
        return (BooleanExpression) parts.get(1);
    }

    public LogicalOperator getOperator() {
        return operator;
    }
}
