/*
 * Wraps an expression node in a tree of compiled children, built by the factory from the node's
 * operands, then evaluates bottom up. Each child's value is computed first, and the node combines
 * those values according to its kind. The function for a call is looked up on first use and
 * cached. The last value is kept, so getResultType gives a value-based type only after evaluate
 * has run.
 */
package GalviZa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An expression ready to evaluate: function calls are found by name, columns read from the row,
 * bound parameters from the context, operators applied to their operands' values.
 */
class CompiledExpression {
    private final Expression node;
    private final List<CompiledExpression> children = new ArrayList<>();
    private SqlFunction function;
    private Object last;

    CompiledExpression(Expression node, ExpressionFactory factory) {
        this.node = node;
        for (Expression operand : operands())
            children.add(factory.compile(operand));
    }

    /**
     * Nodes other than calls and unary or binary operators have no compiled children.
     */
    private List<Expression> operands() {
        if (node instanceof FunctionCall)
            return ((FunctionCall) node).getArguments();
        if (node instanceof UnaryExpression)
            return ((UnaryExpression) node).getOperands();
        if (node instanceof BinaryExpression)
            return ((BinaryExpression) node).getOperands();
        return new ArrayList<>();
    }

    /**
     * Throws when no function has the node's name; the context is not used.
     */
    FunctionInfo getFunctionInfo(EvaluationContext context) throws Exception {
        if (function == null) {
            function = SqlFunction.find(node.getName());
            if (function == null)
                throw new ConversionException("sql:function", "Unknown function: " + node.getName() + ".");
        }
        return function;
    }

    boolean isConstant() {
        // A call or operator is constant when every child is, so a call with no arguments counts
        // as constant; a column is never constant, even when it holds a constant.
        if (node instanceof FunctionCall || node instanceof UnaryExpression || node instanceof BinaryExpression) {
            for (CompiledExpression child : children)
                if (!child.isConstant())
                    return false;
            return true;
        }
        return !(node instanceof ColumnReference) && node.getConstant() != null;
    }

    /** The value on a row (column name to value; null when there is none). */
    Object evaluate(EvaluationContext context, Map<String, Object> row) throws Exception {
        Object[] values = new Object[children.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = children.get(i).evaluate(context, row);
        if (node instanceof FunctionCall) {
            getFunctionInfo(context);
            last = function.evaluate(context, values);
        } else if (node instanceof ColumnReference) {
            // Looks the column up by its bare name, so a missing row or key yields null.
            last = row == null ? null : row.get(node.getName());
        } else if (node instanceof ParameterExpression && ((ParameterExpression) node).isParameter()
                && context.getParameters().containsKey(node.getName())) {
            last = context.getParameters().get(node.getName());
        } else if (node instanceof UnaryExpression) {
            last = ((UnaryExpression) node).apply(values);
        } else if (node instanceof BinaryExpression) {
            last = ((BinaryExpression) node).apply(values);
        } else {
            // Other nodes are read as their literal constant.
            last = node.getConstant().toObject();
        }
        return last;
    }

    /** The function's return type, or for a type that depends on the values, that of the last result. */
    TypeInfo getResultType(EvaluationContext context) throws Exception {
        // -99 marks that no fixed return type applies. Non-call nodes always take it and use the
        // type of the last value, which is 0 before any evaluation.
        int type = node instanceof FunctionCall ? ((SqlFunction) getFunctionInfo(context)).getReturnType() : -99;
        return new TypeInfo(type != -99 ? type : typeOf(last), -1, -1);
    }

    /**
     * Maps the value's class to a type code by index into the parallel arrays; the first matching
     * class wins, and unmatched objects give 2000.
     */
    private static int typeOf(Object value) {
        if (value == null)
            return 0;
        if (value instanceof DateTimeValue) {
            int kind = ((DateTimeValue) value).getDateType();
            return kind == 1 ? 91 : kind == 2 ? 92 : 93;
        }
        Class<?>[] classes = {String.class, Integer.class, Long.class, Short.class, Byte.class, Float.class, Double.class,
                BigDecimal.class, Boolean.class, TimeParts.class, byte[].class};
        int[] types = {12, 4, -5, 5, -6, 6, 8, 3, 16, 92, -3};
        for (int i = 0; i < classes.length; i++)
            if (classes[i].isInstance(value))
                return types[i];
        return 2000;
    }
}
