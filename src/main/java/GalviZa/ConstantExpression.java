package GalviZa;

/**
 * A literal produced by the rewriters in place of an expression.
 */
class ConstantExpression extends LiteralExpression {

    ConstantExpression(ValueType type, String text) {
        super(type, text);
    }

    ConstantExpression(LiteralExpression literal) {
        super(literal.getType().getDataType(), literal.value, literal.format, literal.castType);
    }
}
