/*
 * Checks the arguments through checkArguments, then returns DateTimeValue.now(); the argument
 * values themselves are never read.
 */
package GalviZa;

/** NOW(): the current date and time. */
class NowFunction extends SqlFunction {
    NowFunction() {
        super("NOW", 93, 0, 0);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);
        return DateTimeValue.now();
    }
}
