package GalviZa;

/**
 * Rewrites a three-argument IIF call into an equivalent CASE call. Any other expression is
 * returned as it is.
 */
final class IifToCaseRewriter implements ExpressionTransform {

  @Override
  public Expression rewrite(Expression expression) throws Exception {
    if (!StringUtils.equalsIgnoreCase("IIF", expression.getName())) {
      return expression;
    }
    // The cast and the three get calls depend on matches() having accepted a FunctionCall
    // named IIF with exactly three arguments.
    FunctionCall iifExpression = (FunctionCall) expression;
    // IIF(condition, a, b) becomes CASE with an empty first slot followed by the three IIF arguments
    ExpressionList parameters = new ExpressionList<>();
    parameters.add(null);
    parameters.add(iifExpression.getArguments().get(0));
    parameters.add(iifExpression.getArguments().get(1));
    parameters.add(iifExpression.getArguments().get(2));
    // Carries the alias over so the CASE expression keeps the IIF's output name.
    if (expression.hasAlias()) {
      return new FunctionCall("CASE", iifExpression.getAlias(), parameters);
    }
    return new FunctionCall("CASE", parameters);
  }

  @Override
  public boolean matches(Expression expression) {
    if (!(expression instanceof FunctionCall)) {
      return false;
    }
    FunctionCall fExp = (FunctionCall) expression;
    if (!StringUtils.equalsIgnoreCase("IIF", fExp.getName())) {
      return false;
    }
    return 3 == fExp.getArguments().size();
  }
}
