/*
 * Wraps the value in an HTML span whose style is the first argument, with both passed through
 * StringUtils.toSafeString; it throws when no argument is given.
 */
package GalviZa;

public class SpanFormatter extends SqlFunction implements
		 ScalarFunction {

	@Override
	public String evaluate(String value, String[] args)
			throws ConversionException {
		if (args.length < 1)
			throw new ConversionException(StringUtils.nameOf(this),
					"You must set one parameter.");

		return "<span style=\"" + StringUtils.toSafeString(args[0]) + "\">" + StringUtils.toSafeString(value) + "</span>";
	}

}
