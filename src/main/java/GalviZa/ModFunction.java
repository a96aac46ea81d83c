/*
 * SQL function MOD with exactly two arguments. It picks the widest numeric type among the
 * arguments and returns the Java remainder in that type.
 */
package GalviZa;

public class ModFunction extends SqlFunction {
    public ModFunction() {
        super("MOD", -99, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);
        if (isNull(args[0]) || isNull(args[1])) {
            return null;
        }
        // Type checks run Double, Float, Long, Short, then int, so MOD(7L, 3) takes the long path
        // and returns 1L. The sign follows the dividend, so -7 mod 3 gives -1.
        if (args[0] instanceof Double || args[1] instanceof Double) {
            return converter.toDouble(args[0], 0d) % converter.toDouble(args[1], 0d);
        }
        if (args[0] instanceof Float || args[1] instanceof Float) {
            return converter.toFloat(args[0], 0f) % converter.toFloat(args[1], 0f);
        }
        if (args[0] instanceof Long || args[1] instanceof Long) {
            return converter.toLong(args[0], 0L) % converter.toLong(args[1], 0L);
        }
        if (args[0] instanceof Short || args[1] instanceof Short) {
            // The remainder of two shorts is computed in int arithmetic, so this branch returns an
            // Integer.
            return converter.toShort(args[0], (short) 0) % converter.toShort(args[1], (short) 0);
        }
        // All other argument types are converted to int with 0 as the fallback. An integer divisor
        // of zero throws ArithmeticException, while the double and float paths give NaN.
        return converter.toInt(args[0], 0) % converter.toInt(args[1], 0);
    }
}
