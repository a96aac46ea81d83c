/*
 * Rewrites a query's expression tree so that function calls, unary and binary expressions whose
 * value cannot change from row to row become literal constants. In the column list it also runs
 * EXISTS subqueries once and replaces them with true or false. foldConstant decides and evaluates;
 * both rewrite hooks call it and fall back to the inherited rewriting when it returns null.
 * Evaluation uses one EvaluationContext per rewriter, built lazily from the session and the
 * inherited parameters.
 */
package GalviZa;

public class ConstantFoldingRewriter extends ExpressionRewriter {
   private final Session session;
   private EvaluationContext evaluator;
   private ExpressionFactory expressionFactory;

   public ConstantFoldingRewriter(Session session) {
      this.session = session;
      this.expressionFactory = session.getExpressionFactory();
   }

   @Override
   protected Expression rewriteExpression(Expression expression) throws Exception {
      if (!(expression instanceof FunctionCall) && !(expression instanceof UnaryExpression) && !(expression instanceof BinaryExpression)) {
         // an EXISTS subquery in the column list is run once and replaced by its result
         if (expression instanceof ExistsExpression && this.clause == QueryClause.COLUMNS) {
            SelectStatement subquery = ((ExistsExpression)expression).getSubquery();
            // With no subquery, the node is left to the inherited rewrite.
            if (subquery != null) {
               // The subquery is turned back into SQL with literals inlined and compiled as a
               // separate query against the same session.
               SqlWriter writer = SqlWriter.create();
               writer.getOptions().setInlineLiterals(true);
               writer.write(subquery);
               String sql = writer.getText();
               CompiledQuery query = (new QueryCompiler()).compile(this.session, 1, sql);
               ExecutionContext result = null;

               try {
                  result = query.execute(null);
                  // Only whether a first row exists matters; the result is closed in the finally
                  // block and close failures are ignored, so the answer already chosen is still
                  // returned.
                  if (result.next()) {
                     return new ConstantExpression(ValueType.BOOLEAN, "true");
                  }

                  return new ConstantExpression(ValueType.BOOLEAN, "false");
               } finally {
                  if (result != null) {
                     try {
                        result.close();
                     } catch (Exception e) {
                     }
                  }

               }
            }
         }
      } else {
         ConstantExpression constant = this.foldConstant(expression);
         if (constant != null) {
            return constant;
         }
      }

      return super.rewriteExpression(expression);
   }

   @Override
   protected Expression rewrite(Expression item) throws Exception {
      // Column-list items are handled here so folded values keep their names: a function-valued
      // ColumnReference is rebuilt with the same constraint and name around its rewritten
      // expression, and a constant function call or unary item is wrapped in an AliasedExpression
      // carrying the item's alias.
      if (this.clause == QueryClause.COLUMNS) {
         if (item instanceof ColumnReference) {
            ColumnReference column = (ColumnReference)item;
            Expression expression = column.getExpression();
            if (expression != null && expression instanceof FunctionCall) {
               return new ColumnReference(column.getConstraint(), column.getName(), this.rewriteExpression(expression));
            }
         } else if (item instanceof FunctionCall || item instanceof UnaryExpression) {
            ConstantExpression constant = this.foldConstant(item);
            if (constant != null) {
               return new AliasedExpression(item.getAlias(), false, constant);
            }
         }
      }

      return super.rewrite(item);
   }

   // evaluates the expression now if it yields the same value on every row
   private ConstantExpression foldConstant(Expression expression) throws Exception {
      // Function calls fold only when their FunctionInfo resolves, is neither volatile nor
      // aggregate, and the compiled form is constant; a lookup failure just makes them
      // non-foldable. Unary and binary expressions need only isConstant, and all other kinds never
      // fold.
      CompiledExpression compiled = this.expressionFactory.compile(expression);
      boolean foldable;
      if (expression instanceof FunctionCall) {
         FunctionInfo function = null;

         try {
            function = compiled.getFunctionInfo(this.getEvaluator());
         } catch (Exception e) {
         }

         foldable = function != null && !function.isVolatile() && !function.isAggregate() && compiled.isConstant();
      } else if (!(expression instanceof UnaryExpression) && !(expression instanceof BinaryExpression)) {
         foldable = false;
      } else {
         foldable = compiled.isConstant();
      }

      if (foldable) {
         try {
            Object value = null;
            TypeInfo castType;
            if (expression instanceof FunctionCall) {
               FunctionCall call = (FunctionCall)expression;
               // A zero-argument call whose name is a parameter key takes that parameter's value;
               // if that value is null the call is still evaluated.
               if (call.getArguments().size() == 0 && this.getEvaluator().getParameters().containsKey(call.getName())) {
                  value = this.getEvaluator().getParameters().get(call.getName());
               }
            }

            if (value == null) {
               value = compiled.evaluate(this.getEvaluator(), null);
            }

            TypeInfo resultType = compiled.getResultType(this.getEvaluator());
            // The result type is passed as the cast type only for a CastExpression, so a folded
            // CAST keeps its target type on the literal.
            castType = compiled instanceof CastExpression ? resultType : null;
            return new ConstantExpression(new LiteralExpression(resultType.type, value, this.session.getFormatSettings(),
                  castType));
         } catch (Exception e) {
            // Any failure while evaluating returns null, so the original expression is kept.
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Created once and reused, so every fold shares one context built from the session and the
    * inherited parameters.
    */
   private EvaluationContext getEvaluator() {
      if (this.evaluator == null) {
         this.evaluator = new EvaluationContext(this.session, this.parameters, null);
      }

      return this.evaluator;
   }

}
