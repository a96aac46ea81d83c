/*
 * Computes e raised to a single argument, which is parsed as a float, and returns the result as
 * text; for example, "1" gives 2.718281828459045.
 */
package GalviZa;

public class ExpFunction extends SqlFunction implements ScalarFunction {
	@Override
	public String evaluate(String[] args) throws ConversionException {
		if (args.length == 1) {
			float[] val = new float[1];
			if (!NumericArgs.tryParse(args[0], val)) {
				NumericArgs.invalidArgument("EXP", args[0]);
			}
			return "" + Math.pow(Math.E, val[0]);
		} else {
			throw ErrorFactory.create("EXP", "You must set one parameter.",
					new Object[0]);
		}
	}
}
