package GalviZa;

public class DateAddFunction extends SqlFunction implements
		ScalarFunction {

	/**
	 * Parameters are interval (default Minute), count (default 1), an output pattern, and a parse
	 * pattern. The date text itself comes from name.
	 */
	@Override
	public String evaluate(String name, String[] parameters)
			throws ConversionException {
		try {
			String interval = "Minute";
			int val = 1;
			String startDate = null;
			String format = null;
			if (parameters != null) {
				if (parameters.length > 0)
					interval = StringUtils.defaultIfEmpty(parameters[0], "Minute");
				if (parameters.length > 1)
					val = StringUtils.parseInt(parameters[1], 1);
				if (parameters.length > 2)
					startDate = parameters[2];
				if (parameters.length > 3)
					format = parameters[3];
				// When the third parameter is empty, the fourth is used as the output pattern too.
				if (StringUtils.isNullOrEmpty(startDate))
					startDate = format;
			}

			DateTimeValue endDate = StringUtils.parseDate(name, DateTimeValue.now(),
					format);
			// Interval matching ignores case. An unknown interval throws.
			interval = interval.toLowerCase();
			if (interval.equals("year"))
				endDate.addYears(val);
			else if (interval.equals("month"))
				endDate.addMonths(val);
			else if (interval.equals("day"))
				endDate.addDays(val);
			else if (interval.equals("hour"))
				endDate.addHours(val);
			else if (interval.equals("minute"))
				endDate.addMinutes(val);
			else if (interval.equals("second"))
				endDate.addSeconds(val);
			else if (interval.equals("millisecond"))
				endDate.addMilliseconds(val);
			else
				throw new ConversionException(StringUtils.nameOf(this),
						"Wrong interval specified.");

			return endDate.format(startDate);
		} catch (Exception ex) {
			throw new ConversionException(StringUtils.nameOf(this),
					StringUtils.getErrorMessage(ex));
		}
	}
}
