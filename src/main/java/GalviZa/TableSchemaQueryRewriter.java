/*
 * Acts as one link in a chain of query rewriters: a detector walks the statement, and when it
 * recognises a schema query, TABLE_NAME and TABLE_SCHEMA equality conditions bound to the detected
 * literals are added to the select. Any exception during detection or rewriting is logged at level
 * 2 and swallowed. The query is then passed to the next rewriter, if there is one, and that
 * rewriter's result is returned.
 */
package GalviZa;

final class TableSchemaQueryRewriter extends QueryRewriter {
  public TableSchemaQueryRewriter(QueryRewriter parent) {
    super(parent);
  }

  @Override
  public Query rewrite(Query query) {
    SchemaQueryDetector visitor = new SchemaQueryDetector();
    try {
      query.getStatement().accept(visitor);
      if (visitor.isMatch()) {
        new TableSchemaSelectRewriter(visitor.getTableName(), visitor.getSchemaName(), visitor.getSource()).apply(query);
      }
    } catch (Exception e) {
      // With no logger set, the exception is dropped silently, and the chain still continues.
      if (logger != null) {
        logger.log(2, loggerName, StringUtils.getErrorMessage(e));
      }
    }
    if (next != null) {
      return next.rewrite(query);
    }
    return query;
  }

  class TableSchemaSelectRewriter extends QueryTreeRewriter {
    private final LiteralExpression tableName;
    private final LiteralExpression schemaName;
    private final ConstraintRef source;

    public TableSchemaSelectRewriter(LiteralExpression tableName, LiteralExpression schemaName, ConstraintRef source) {
      this.tableName = tableName;
      this.schemaName = schemaName;
      this.source = source;
    }

    @Override
    protected SelectStatement rewriteSelect(SelectStatement select) throws Exception {
      // Conditions are added to the table's filter target only when it has one; the WHERE
      // condition below is built in every case, so both can apply.
      FilterTarget where = select.getTable().getFilterTarget();
      if (where != null) {
        where.addFilter(
            new LogicalExpression(
                new ComparisonExpression(
                    new ColumnReference("TABLE_NAME"),
                    ComparisonOperator.EQUAL,
                    new ParameterExpression(tableName)
                ), LogicalOperator.And,
                new ComparisonExpression(
                    new ColumnReference("TABLE_SCHEMA"),
                    ComparisonOperator.EQUAL,
                    new ParameterExpression(schemaName)
                )));
      }
      // These comparisons qualify the columns with the source's name, unlike the unqualified
      // columns given to the filter target.
      LogicalExpression condition =
          new LogicalExpression(
              new ComparisonExpression(
                  new ColumnReference(new ConstraintRef(source.getName()), "TABLE_NAME"),
                  ComparisonOperator.EQUAL,
                  new ParameterExpression(tableName)
              ), LogicalOperator.And,
              new ComparisonExpression(
                  new ColumnReference(new ConstraintRef(source.getName()), "TABLE_SCHEMA"),
                  ComparisonOperator.EQUAL,
                  new ParameterExpression(schemaName)
              ));
      // An existing WHERE is kept and ANDed with the new condition, e.g. WHERE x = 1 becomes (x =
      // 1) AND (TABLE_NAME = ? AND TABLE_SCHEMA = ?).
      if (select.getWhere() != null) {
        condition = new LogicalExpression(select.getWhere(), LogicalOperator.And, condition);
      }
      // A new statement with the original columns and table is returned instead of changing
      // select's WHERE in place.
      return new SelectStatement(select.getColumns(), select.getTable(), condition);
    }

    @Override
    protected BooleanExpression rewriteCondition(BooleanExpression condition)
        throws Exception {
      return super.rewriteCondition(condition);
    }
  }

}
