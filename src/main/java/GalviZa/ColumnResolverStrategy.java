package GalviZa;

/**
 * Decides which expressions are bound during a rewrite, and binds them.
 */
interface ColumnResolverStrategy {
    boolean matches(Expression expression, Expression parent);

    Expression resolve(Expression expression, Expression parent);
}
