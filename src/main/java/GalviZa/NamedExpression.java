package GalviZa;

/**
 * An expression known by a name: a column or a function call.
 */
abstract class NamedExpression extends Expression {
    final String name;

    NamedExpression(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
