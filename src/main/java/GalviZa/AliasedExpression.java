package GalviZa;

/**
 * An expression given an output name. An implicit alias is not written.
 */
class AliasedExpression extends Expression {
    final boolean implicit;

    AliasedExpression(String alias, boolean implicit, Expression inner) {
        this.alias = alias;
        this.implicit = implicit;
        parts.add(inner);
    }

    public Expression getInner() {
        return parts.get(0);
    }
}
