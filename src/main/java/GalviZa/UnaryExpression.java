package GalviZa;

import java.math.BigDecimal;
import java.util.List;

/**
 * A prefix operator applied to one operand: -, + or NOT.
 */
class UnaryExpression extends Expression {
    final String operator;

    UnaryExpression(String operator, Expression operand) {
        this.operator = operator;
        parts.add(operand);
    }

    public List<Expression> getOperands() {
        return parts;
    }

    /** The operator applied to the operand's value; null stays null. */
    public Object apply(Object[] values) {
        Object v = values[0];
        if (v == null) {
            return null;
        }
        if (operator.equalsIgnoreCase("NOT")) {
            return !(Boolean) v;
        }
        BigDecimal n = new BigDecimal(v.toString());
        return operator.equals("-") ? n.negate() : n;
    }
}
