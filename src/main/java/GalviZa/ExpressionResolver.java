package GalviZa;

/**
 * <p>
 *  Represents an object capable of resolving
 *  expression literals.
 * </p>
 */
interface ExpressionResolver
{


    /**
     * <p>
     *  Evaluates a node and returns a resolved value.
     * </p>
     *
     * @param node The node to be resolved.
     *
     * @return A resolved value.
     */
    LiteralExpression resolve(Node node)
     throws Exception;



}
