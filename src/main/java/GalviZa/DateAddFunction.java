/*
 * Shifts a date given as text by a count of calendar or clock units and returns it as formatted
 * text. Missing parameters take defaults, and the unit name is matched in any letter case. Every
 * failure surfaces as a ConversionException, including an unknown unit.
 */
package GalviZa;

public class DateAddFunction extends SqlFunction implements
		ScalarFunction {

	/**
	 * Parameters are interval (default Minute), count (default 1), an output pattern, and a parse
	 * pattern. The date text itself comes from value.
	 */
	@Override
	public String evaluate(String value, String[] parameters)
			throws ConversionException {
		try {
			String interval = "Minute";
			int count = 1;
			String outputFormat = null;
			String parseFormat = null;
			if (parameters != null) {
				if (parameters.length > 0)
					interval = StringUtils.defaultIfEmpty(parameters[0], "Minute");
				if (parameters.length > 1)
					count = StringUtils.parseInt(parameters[1], 1);
				if (parameters.length > 2)
					outputFormat = parameters[2];
				if (parameters.length > 3)
					parseFormat = parameters[3];
				// An empty output pattern reuses the parse pattern, so the result comes back in
				// the layout it was read in; with null parameters both patterns stay null.
				if (StringUtils.isNullOrEmpty(outputFormat))
					outputFormat = parseFormat;
			}

			DateTimeValue date = StringUtils.parseDate(value, DateTimeValue.now(),
					parseFormat);
			// Lower-casing lets Hour, HOUR and hour all match, so parameters {"HOUR","2"} end up
			// calling addHours(2).
			interval = interval.toLowerCase();
			if (interval.equals("year"))
				date.addYears(count);
			else if (interval.equals("month"))
				date.addMonths(count);
			else if (interval.equals("day"))
				date.addDays(count);
			else if (interval.equals("hour"))
				date.addHours(count);
			else if (interval.equals("minute"))
				date.addMinutes(count);
			else if (interval.equals("second"))
				date.addSeconds(count);
			else if (interval.equals("millisecond"))
				date.addMilliseconds(count);
			else
				throw new ConversionException(StringUtils.nameOf(this),
						"Wrong interval specified.");

			return date.format(outputFormat);
		} catch (Exception ex) {
			throw new ConversionException(StringUtils.nameOf(this),
					StringUtils.getErrorMessage(ex));
		}
	}
}
