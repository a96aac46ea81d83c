package GalviZa;

import java.util.Arrays;

/**
 * A function on text: given a value and its parameters, or all arguments as one array. The two
 * forms call each other; each implementer overrides one.
 */
interface ScalarFunction {
    default String evaluate(String value, String[] args) throws ConversionException {
        String[] all = new String[args.length + 1];
        all[0] = value;
        System.arraycopy(args, 0, all, 1, args.length);
        return evaluate(all);
    }

    default String evaluate(String[] args) throws ConversionException {
        return evaluate(args.length > 0 ? args[0] : null, Arrays.copyOfRange(args, Math.min(1, args.length), args.length));
    }
}
