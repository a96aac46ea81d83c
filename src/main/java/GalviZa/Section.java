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
        this.operator = comparison.getOperator();
        this.value = columnLeft ? comparison.getRight() : comparison.getLeft();
    }
}
