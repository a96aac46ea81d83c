package GalviZa;

/** A compiled CAST call, whose result type is the target type named by its arguments. */
class CastExpression extends CompiledExpression {
    private final FunctionCall call;

    CastExpression(FunctionCall call, ExpressionFactory factory) {
        super(call, factory);
        this.call = call;
    }

    @Override
    TypeInfo getResultType(EvaluationContext context) throws Exception {
        int[] t = CastFunction.resolveArgs(call);
        return new TypeInfo(t[0], t[1], t[2]);
    }
}
