/*
 * Runs a query through a ConnectionManager, given either a Query object or a mode and connection
 * string.
 */
package GalviZa;

public interface QueryExecutor {
  public QueryResult executeAt(ConnectionManager mgr, int mode, String connection)  throws Exception;
  public QueryResult execute(ConnectionManager mgr, Query query)  throws Exception;
}
