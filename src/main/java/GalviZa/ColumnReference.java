/*
 * Names a column and keeps an optional table reference, an optional value expression held as its
 * single part, and an optional type.
 */
package GalviZa;

/**
 * A column, optionally qualified by its table. In a SET or VALUES list, or as a computed select
 * item, its expression is the value.
 */
class ColumnReference extends NamedExpression {
    private final ConstraintRef constraint;
    private ValueType type;

    ColumnReference(String name) {
        this((ConstraintRef) null, name, null);
    }

    ColumnReference(String name, Expression expression) {
        this((ConstraintRef) null, name, expression);
    }

    ColumnReference(ConstraintRef constraint, String name) {
        this(constraint, name, null);
    }

    ColumnReference(ConstraintRef constraint, String name, Expression expression) {
        super(name);
        this.constraint = constraint;
        if (expression != null) {
            parts.add(expression);
        }
    }

    ColumnReference(String tableName, String name, String alias, ValueType type) {
        // The one-argument ConstraintRef constructor stores the table name as its alias, so
        // getTableName later returns that name through the alias branch.
        this(tableName == null ? null : new ConstraintRef(tableName), name, null);
        this.alias = alias;
        this.type = type;
    }

    public ConstraintRef getConstraint() {
        return constraint;
    }

    public Expression getExpression() {
        // A reference built without an expression has no parts, which gives null here.
        return parts.isEmpty() ? null : parts.get(0);
    }

    @Override
    public String getTableName() {
        if (constraint == null) {
            return null;
        }
        // An alias wins over the table name, e.g. a table orders aliased o yields o.
        return constraint.getAlias() != null ? constraint.getAlias() : constraint.getName();
    }

    @Override
    public ValueType getType() {
        return type;
    }
}
