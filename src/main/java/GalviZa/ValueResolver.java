/*
 * Returns the single value of an attribute and fails when there is more than one value or none.
 */
package GalviZa;

/**
 * Resolves an attribute to its single value.
 */
class ValueResolver implements ScalarFunction {

    @Override
    public String evaluate(String[] values) throws ConversionException {
        // The array check comes first, so several values are reported as array access. An empty
        // array and a single null value are both reported as a missing attribute.
        if (values.length > 1) {
            throw ErrorFactory.create("rsb:evaluation",
                            "An array was accessed as a value. Use name# to get the count, or name#1 to reference a value.",
                            new Object[0]);
        }
        if ( values.length > 0 && values[0] != null) {
            return values[0];
        }
        throw ErrorFactory.create("rsb:evaluation",
                        "The value of the attribute could not be accessed: The attribute does not exist.",
                        new Object[0]);
    }
}
