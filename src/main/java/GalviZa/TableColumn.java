package GalviZa;

/**
 * A column of a table definition: its name and SQL type text.
 */
class TableColumn extends NamedExpression {
    private final ConstraintRef constraint;
    final String typeName;

    TableColumn(ConstraintRef constraint, String name, String typeName) {
        super(name);
        this.constraint = constraint;
        this.typeName = typeName;
    }

    public ConstraintRef getConstraint() {
        return constraint;
    }
}
