/*
 * Holds two operand expressions and an operator. apply computes the operator on operand values
 * that have already been evaluated: concatenation works on their text, arithmetic on BigDecimal.
 */
package GalviZa;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

/**
 * An arithmetic or concatenation operator between two operands.
 */
class BinaryExpression extends Expression {
    final String operator;

    BinaryExpression(Expression left, String operator, Expression right) {
        this.operator = operator;
        parts.add(left);
        parts.add(right);
    }

    public List<Expression> getOperands() {
        return parts;
    }

    /** The operator applied to the two operand values; a null operand gives null. */
    public Object apply(Object[] values) {
        if (values[0] == null || values[1] == null) {
            return null;
        }
        if (operator.equals("||")) {
            return values[0].toString() + values[1];
        }
        // Operands are parsed from their text, so any value whose toString is a decimal number
        // works; other text makes the BigDecimal constructor throw.
        BigDecimal l = new BigDecimal(values[0].toString());
        BigDecimal r = new BigDecimal(values[1].toString());
        switch (operator) {
            case "+":
                return l.add(r);
            case "-":
                return l.subtract(r);
            case "*":
                return l.multiply(r);
            case "/":
                // Division is rounded to 34 digits, so 1 / 3 gives 0.333... with 34 threes instead
                // of failing on a non-terminating result.
                return l.divide(r, MathContext.DECIMAL128);
            case "%":
                return l.remainder(r);
            default:
                throw new IllegalArgumentException("Unknown operator " + operator);
        }
    }
}
