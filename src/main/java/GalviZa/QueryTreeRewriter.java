/*
 * Replaces a query's SELECT with a rewritten one, passing the WHERE through rewriteCondition;
 * subclasses override either hook. Queries with no SELECT, or a SELECT with no WHERE, keep their
 * statement unchanged.
 */
package GalviZa;

/**
 * Rewrites the SELECT of a query, by default its condition.
 */
abstract class QueryTreeRewriter {

    public void apply(Query query) throws Exception {
        SelectStatement select = query.getSelect();
        // getSelect gives null for other statement kinds, which are left alone.
        if (select != null) {
            query.setStatement(rewriteSelect(select));
        }
    }

    protected SelectStatement rewriteSelect(SelectStatement select) throws Exception {
        if (select.getWhere() != null) {
            select.setWhere(rewriteCondition(select.getWhere()));
        }
        return select;
    }

    protected BooleanExpression rewriteCondition(BooleanExpression condition) throws Exception {
        return condition;
    }
}
