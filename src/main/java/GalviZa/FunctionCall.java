/*
 * Builds a function-call node: the name goes to NamedExpression, the arguments are copied into the
 * node's parts, and a flag records DISTINCT.
 */
package GalviZa;

/**
 * A call of a named function; its arguments are its parts.
 */
class FunctionCall extends NamedExpression {
    private final boolean distinct;

    FunctionCall(String name, ExpressionList<Expression> arguments) {
        this(name, null, arguments, false);
    }

    FunctionCall(String name, String alias, ExpressionList<Expression> arguments) {
        this(name, alias, arguments, false);
    }

    FunctionCall(String name, String alias, ExpressionList<Expression> arguments, boolean distinct) {
        super(name);
        this.alias = alias;
        this.distinct = distinct;
        // A null argument list leaves parts as it is, so the call simply has no arguments.
        if (arguments != null) {
            parts.addAll(arguments);
        }
    }

    /**
     * Returns the parts list itself, so changes made through it change this call's arguments.
     */
    public ExpressionList<Expression> getArguments() {
        return parts;
    }

    public boolean isDistinct() {
        return distinct;
    }
}
