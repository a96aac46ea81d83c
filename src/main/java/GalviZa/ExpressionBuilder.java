/*
 * A fluent builder that collects a column, a constraint reference and an alias, then makes a
 * ColumnReference from them.
 */
package GalviZa;

/**
 * Builds the column reference of a table column.
 */
final class ExpressionBuilder {
    private TableColumn column;
    private ConstraintRef constraint;
    private String alias;

    ExpressionBuilder withColumn(TableColumn column) {
        this.column = column;
        return this;
    }

    ExpressionBuilder withConstraint(ConstraintRef constraint) {
        this.constraint = constraint;
        return this;
    }

    ExpressionBuilder withAlias(String alias) {
        this.alias = alias;
        return this;
    }

    ColumnReference build() {
        // withColumn must have been called first, because the column's name is read here; the
        // constraint and the alias may stay null.
        ColumnReference reference = new ColumnReference(constraint, column.getName());
        reference.alias = alias;
        return reference;
    }
}
