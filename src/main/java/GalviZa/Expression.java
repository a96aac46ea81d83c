package GalviZa;

import java.util.List;

/**
 * A value expression: a select item, an operand or a condition. Its sub-expressions are its parts.
 */
abstract class Expression extends Node {
    String alias;
    final ExpressionList<Expression> parts = new ExpressionList<>();

    @Override
    List<? extends Node> children() {
        return parts;
    }

    public String getAlias() {
        return alias;
    }

    public boolean hasAlias() {
        return alias != null;
    }

    public String getName() {
        return null;
    }

    public String getTableName() {
        return null;
    }

    public ValueType getType() {
        return null;
    }

    /** The literal this expression stands for, or null when it is not a constant. */
    public LiteralExpression getConstant() {
        return null;
    }

    public boolean isWrapped() {
        return getConstant() != null;
    }

    public boolean isConstant() {
        return false;
    }
}
