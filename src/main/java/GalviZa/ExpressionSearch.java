/*
 * Scans a WHERE tree for constants compared with a named column. It descends only through AND
 * nodes, so values under OR or any other operator are never taken. findEqualsValue returns the
 * first equality match in left-to-right order, while collectInValues gathers every constant item
 * of the matching IN lists. Column names are matched ignoring case.
 */
package GalviZa;

import java.util.ArrayList;

/** Finds the constants a WHERE compares a column with, looking through AND only. */
final class ExpressionSearch {
    private ExpressionSearch() {
    }

    /** The constant of a `column = constant` (either side), or null. */
    static String findEqualsValue(Expression where, ColumnReference column) {
        if (where instanceof LogicalExpression && ((LogicalExpression) where).getOperator() == LogicalOperator.And) {
            String value = findEqualsValue(((LogicalExpression) where).getLeft(), column);
            // The left side is searched first, so for a = 1 AND a = 2 the value from a = 1 is
            // returned.
            return value != null ? value : findEqualsValue(((LogicalExpression) where).getRight(), column);
        }
        if (where instanceof ComparisonExpression && ((ComparisonExpression) where).getOperator() == ComparisonOperator.EQUAL) {
            Expression left = ((ComparisonExpression) where).getLeft(), right = ((ComparisonExpression) where).getRight();
            if (isColumn(left, column.getName()) && right.getConstant() != null)
                return right.getConstant().asString(null);
            if (isColumn(right, column.getName()) && left.getConstant() != null)
                return left.getConstant().asString(null);
        }
        return null;
    }

    /** Adds the constants of each `column IN (...)`. */
    static void collectInValues(Expression where, ArrayList<String> values, String column) {
        if (where instanceof LogicalExpression && ((LogicalExpression) where).getOperator() == LogicalOperator.And) {
            collectInValues(((LogicalExpression) where).getLeft(), values, column);
            collectInValues(((LogicalExpression) where).getRight(), values, column);
        } else if (where instanceof ComparisonExpression && ((ComparisonExpression) where).getOperator() == ComparisonOperator.IN
                && isColumn(((ComparisonExpression) where).getLeft(), column)
                && ((ComparisonExpression) where).getRight() instanceof ListExpression) {
            // Only the IN form with the column on the left and a list on the right counts; items
            // that are not constant are skipped, and repeated values are all added.
            for (Expression item : ((ListExpression) ((ComparisonExpression) where).getRight()).getItems())
                if (item.getConstant() != null)
                    values.add(item.getConstant().asString(null));
        }
    }

    private static boolean isColumn(Expression expression, String name) {
        // Anything other than a ColumnReference never matches.
        return expression instanceof ColumnReference && StringUtils.equalsIgnoreCase(expression.getName(), name);
    }
}
