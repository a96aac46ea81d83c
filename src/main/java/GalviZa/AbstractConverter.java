package GalviZa;

/**
 * Base class for converters of query nodes.
 */
abstract class AbstractConverter {

    /**
     * Transforms this node and returns a new transformed node.
     *
     * @param node
     *            the node to transform.
     * @return the transformed node.
     */
    protected abstract Expression transform(Expression node);

    /**
     * Subclass hook giving a yes or no answer for one table, schema, owner, column and function
     * combination.
     */
    protected abstract boolean checkEntry(int table, String schema,
            String owner, String column, String fn);
}
