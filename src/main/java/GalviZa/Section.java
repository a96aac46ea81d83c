package GalviZa;

/**
 * One leaf predicate: a column, an operator and the value it is compared with.
 */
final class Section {
    final String column;
    final ComparisonOperator operator;
    final Expression value;

    Section(ComparisonExpression comparison) {
        boolean columnLeft = comparison.getLeft() instanceof ColumnReference;
        Expression column = columnLeft ? comparison.getLeft() : comparison.getRight();
        this.column = column instanceof ColumnReference ? column.getName() : null;
        ComparisonOperator op = comparison.getOperator();
        // With the column on the right, the operator is mirrored so that it reads column-first.
        this.operator = columnLeft ? op : switch (op) {
            case BIGGER -> ComparisonOperator.SMALLER;
            case SMALLER -> ComparisonOperator.BIGGER;
            case BIGGER_EQUAL -> ComparisonOperator.SMALLER_EQUAL;
            case SMALLER_EQUAL -> ComparisonOperator.BIGGER_EQUAL;
            default -> op;
        };
        this.value = columnLeft ? comparison.getRight() : comparison.getLeft();
    }
}
