package GalviZa;

// Rewrites TIMESTAMP(value) and TIMESTAMP(date, time) calls into CAST(... AS timestamp).
// With two arguments, the date and time are first joined by a space using CONCAT.

final class TimestampFunctionRewriter implements ExpressionTransform {

  private static final LiteralExpression spaceSeparator = new LiteralExpression(ValueType.STRING, " ");
  private static final LiteralExpression timestampType = new LiteralExpression(ValueType.STRING, "timestamp");

  @Override
  public Expression rewrite(Expression expression) throws Exception {
    if (!StringUtils.equalsIgnoreCase("TIMESTAMP", expression.getName()))
      return expression;
    FunctionCall function = (FunctionCall) expression;
    ExpressionList arguments = new ExpressionList();
    if (function.getArguments().size() == 2) {
      // Join the date and time arguments with a space separator
      ExpressionList caseArguments = new ExpressionList();
      caseArguments.add(function.getArguments().get(0));
      caseArguments.add(spaceSeparator);
      caseArguments.add(function.getArguments().get(1));
      arguments.add(new FunctionCall("CONCAT", caseArguments));
    } else {
      arguments.addAll(function.getArguments());
    }
    arguments.add(timestampType);
    return new FunctionCall("CAST", function.getAlias(), arguments);
  }

  @Override
  public boolean matches(Expression expression) {
    if (!(expression instanceof FunctionCall))
      return false;
    FunctionCall function = (FunctionCall) expression;
    return (StringUtils.equalsIgnoreCase("TIMESTAMP", function.getName()) && (1 == function.getArguments().size() || 2 == function.getArguments().size()));
  }
}
