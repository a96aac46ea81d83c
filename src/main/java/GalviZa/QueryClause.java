package GalviZa;

/**
 * Denotes a part of a query.
 */
public enum QueryClause {

    /**
     * Ordinals follow declaration order, so reordering changes ordinal() and compareTo results.
     */
    NONE, COLUMNS, TABLE, CRITERIA, GROUPBY, WITH, HAVING, ORDERBY, NESTED_QUERY, OFFSET, LIMIT, VALUES;

}
