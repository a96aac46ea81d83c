package GalviZa;

/**
 * A rule that replaces an expression it matches by another.
 */
interface ExpressionTransform {
    boolean matches(Expression expression);

    Expression rewrite(Expression expression) throws Exception;
}
