/*
 * Holds its one operand as the sole entry of parts, which getOperand returns.
 */
package GalviZa;

/**
 * A negated condition.
 */
class NotExpression extends BooleanExpression {

    NotExpression(Expression operand) {
        parts.add(operand);
    }

    public Expression getOperand() {
        return parts.get(0);
    }
}
