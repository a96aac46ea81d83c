package GalviZa;

/**
 * One step of a chain of query rewriters; a step hands the query on to the next.
 */
abstract class QueryRewriter {
    protected QueryRewriter next;
    protected QueryLogger logger;
    protected String loggerName;

    /** Joins the chain after parent, sharing its logger. */
    protected QueryRewriter(QueryRewriter parent) {
        if (parent != null) {
            parent.next = this;
            logger = parent.logger;
            loggerName = parent.loggerName;
        }
    }

    public abstract Query rewrite(Query query);
}
