package GalviZa;

/** Reads the numeric arguments of the math functions. */
final class NumericArgs {
    private NumericArgs() {
    }

    /** Parses text as a float into out[0]; false when it is no number. */
    static boolean tryParse(String text, float[] out) {
        try {
            out[0] = Float.parseFloat(text.trim());
            return true;
        } catch (NullPointerException | NumberFormatException e) {
            return false;
        }
    }

    static void invalidArgument(String function, String arg) throws ConversionException {
        throw ErrorFactory.create(function, "{0}: '{1}' is not a valid number.", new Object[]{function, arg});
    }
}
