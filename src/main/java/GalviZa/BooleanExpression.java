package GalviZa;

/**
 * An expression that is true or false: a condition.
 */
abstract class BooleanExpression extends Expression {
}
