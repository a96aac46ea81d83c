/*
 * Each of the three public constructors builds one of two shapes: a name with no literal, or a
 * literal that is flagged typed when built from a type and text. Its answers follow from that
 * shape. getName falls back to the literal's text. isConstant is true only for an untyped literal.
 * isParameter and isTyped both return the typed flag.
 */
package GalviZa;

/**
 * A statement parameter: a named placeholder, a constant value, or a typed value that is bound
 * as a parameter.
 */
class ParameterExpression extends Expression {
    private final String name;
    private final LiteralExpression literal;
    private final boolean typed;

    ParameterExpression(String name) {
        this(name, null, false);
    }

    ParameterExpression(LiteralExpression value) {
        this(null, value, false);
    }

    ParameterExpression(ValueType type, String value) {
        this(null, new LiteralExpression(type, value), true);
    }

    private ParameterExpression(String name, LiteralExpression literal, boolean typed) {
        this.name = name;
        this.literal = literal;
        this.typed = typed;
    }

    @Override
    public String getName() {
        return name != null ? name : getValue();
    }

    public String getValue() {
        return literal == null ? null : literal.asString(null);
    }

    public Expression getValueExpression() {
        return literal;
    }

    @Override
    public LiteralExpression getConstant() {
        return literal;
    }

    @Override
    public ValueType getType() {
        // A named placeholder has no literal, so its type, value and constant are all null.
        return literal == null ? null : literal.getType();
    }

    @Override
    public boolean isConstant() {
        return literal != null && !typed;
    }

    public boolean isParameter() {
        return typed;
    }

    public boolean isTyped() {
        return typed;
    }
}
