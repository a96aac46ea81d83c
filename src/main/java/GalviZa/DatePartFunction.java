/*
 * Implements a DATEPART-style scalar function. It takes a date-part name, a date-time string and
 * an optional first-weekday number from 1 to 7. It validates these, maps the lowercased part name
 * to a numeric code through a static alias table, and switches on that code to return one
 * component of the parsed date as a string. Week-based parts are computed with java.util.Calendar
 * using the default time zone and locale.
 */
package GalviZa;

import java.util.Calendar;
import java.util.Hashtable;

/** 
 * The general purpose DatePart ScalarFunction implementation.
 */
public class DatePartFunction extends SqlFunction implements ScalarFunction
{
	// Private Static Values
	private static Hashtable<String, Integer> datePartCodes = new Hashtable<String, Integer>(); // Initialized the date-part codes map

	// Constructors
	/** 
	 * Public constructor.
	 */
	public DatePartFunction()
	{
	}
	
	// Public Methods
	/** 
	 * Evaluates the date part from the specified date and date part.
	 * @param args The date and part and optionally first weekday to evaluate.
	 * @return A string representing the result of the evaluation.
	 */
	@Override
	public String evaluate(String[] args) throws ConversionException
	{
		DateTimeValue referenceDate = null;
		// With no third argument, or an empty one, the week is taken to start on day 7.
		int firstDay = 7;

		// Check the capacity
		if (args.length < 2)
			throw ErrorFactory.create(StringUtils.nameOf(this), "You must set at least two parameters.");
		
		if (args.length > 3)
			throw ErrorFactory.create(StringUtils.nameOf(this), "You can set at most three parameters.");
		
		// Check the part
		if (args[0] == null || args[0].length() <= 0)
			throw ErrorFactory.create(StringUtils.nameOf(this), "The date part cannot be null.");
		
		// Retrieve the arguments
		String part = args[0].toLowerCase();
		String date = args[1];
		String weekday = "";
		
		if (args.length > 2)
			weekday = args[2];

		// Check the date
		try
		{
			referenceDate = DateTimeValue.parse(date);
		}
		catch (Exception exception)
		{
			// The parse failure's original exception is discarded; callers only see this message.
			throw ErrorFactory.create(StringUtils.nameOf(this), "Invalid date-time string.");
		}
		
		// Check the weekday
		try
		{
			if (weekday != null && weekday.length() > 0)
				firstDay = Integer.parseInt(weekday);
			
			// This throw is caught by the handler below and rethrown with the same message, as is
			// a NumberFormatException from parseInt.
			if (firstDay < 1 || firstDay > 7)
				throw ErrorFactory.create(StringUtils.nameOf(this), "The datefirst parameter must be an integer from 1 to 7.");
		}
		catch (Exception exception)
		{
			throw ErrorFactory.create(StringUtils.nameOf(this), "The datefirst parameter must be an integer from 1 to 7.");
		}
		
		// Converts datefirst to a Calendar day constant: 7 gives 1 (Calendar.SUNDAY) and 1 gives 2
		// (Calendar.MONDAY).
		int weekdayIndex = (firstDay % 7) + 1;
		int code = -1;
		
		// The part was lowercased above, so the lookup is case-insensitive; an unknown name leaves
		// code at -1 and reaches the default branch.
		if (datePartCodes.containsKey(part))
			code = datePartCodes.get(part).intValue(); 
		
		switch (code)
		{
			case 0: // year
				return referenceDate.getYear() + "";
					
			case 1: // quarter
				// Example: month 8 gives (7 / 3) + 1 = 3.
				return ((referenceDate.getMonth() - 1) / 3 + 1) + ""; 
				
			case 2: // month
				return referenceDate.getMonth() + "";
				
			case 3: // dayofyear
				return referenceDate.getDayOfYear() + "";
				
			case 4: // day
				return referenceDate.getDay() + "";
				
			case 5: // week
				Calendar calendar = Calendar.getInstance();
				// Only the first day of the week is set, so the minimal days in the first week
				// come from the default locale.
				calendar.setFirstDayOfWeek(weekdayIndex);
				calendar.setTime(referenceDate.toDate());
				
				return calendar.get(Calendar.WEEK_OF_YEAR) + "";
				
			case 6: // weekday
				int dayOfWeek = referenceDate.getDayOfWeek() + 1;
				
				// Shifts the day number so the configured first day counts as 1. Example:
				// dayOfWeek 3 with weekdayIndex 2 gives 2, and dayOfWeek 1 with weekdayIndex 2
				// gives 1 - 2 + 8 = 7.
				if (dayOfWeek >= weekdayIndex)
					return (dayOfWeek - weekdayIndex + 1) + "";
				else
					return (dayOfWeek - weekdayIndex + 8) + "";
				
			case 7: // hour
				return referenceDate.getHour() + "";
					
			case 8: // minute
				return referenceDate.getMinute() + "";
				
			case 9: // second
				return referenceDate.getSecond() + "";
				
			case 10: // millisecond
				return referenceDate.getMillisecond() + "";
					
			case 11: // microsecond
				return referenceDate.format("ffffff");
				
			case 12: // nanosecond
				return referenceDate.format("fffffff00");
				
			case 13: // tzoffset
				// tzoffset has codes registered below but always fails here.
				throw ErrorFactory.create(StringUtils.nameOf(this), "TZoffset is not yet supported.");
				
			case 14: // iso_week
				Calendar isoCalendar = Calendar.getInstance();
				isoCalendar.setFirstDayOfWeek(Calendar.MONDAY);
				// Monday start with at least four days in week one is the ISO 8601 week rule.
				isoCalendar.setMinimalDaysInFirstWeek(4);
				isoCalendar.setTime(referenceDate.toDate());
				
				return isoCalendar.get(Calendar.WEEK_OF_YEAR) + "";
				
			default: // Not supported
				throw new InvalidDatePartException(ErrorFactory.create("Invalid date-part string."));
		}
	}
	
	// Private Static Methods
	/**
	 * Static constructor.
	 */
	static
	{
		// Configure code mapping
		datePartCodes.put("year", new Integer(0));
        // Several aliases share one code, and every key must be lowercase to match the lowercased
        // lookup.
        datePartCodes.put("yy", new Integer(0));
        datePartCodes.put("yyyy", new Integer(0));
        datePartCodes.put("quarter", new Integer(1));
        datePartCodes.put("qq", new Integer(1));
        datePartCodes.put("q", new Integer(1));
        datePartCodes.put("month", new Integer(2));
        datePartCodes.put("mm", new Integer(2));
        datePartCodes.put("m", new Integer(2));
        datePartCodes.put("dayofyear", new Integer(3));
        datePartCodes.put("dy", new Integer(3));
        datePartCodes.put("y", new Integer(3));
        datePartCodes.put("day", new Integer(4));
        datePartCodes.put("dd", new Integer(4));
        datePartCodes.put("d", new Integer(4));
        datePartCodes.put("week", new Integer(5));
        datePartCodes.put("wk", new Integer(5));
        datePartCodes.put("ww", new Integer(5));
        datePartCodes.put("weekday", new Integer(6));
        datePartCodes.put("dw", new Integer(6));
        datePartCodes.put("hour", new Integer(7));
        datePartCodes.put("hh", new Integer(7));
        datePartCodes.put("minute", new Integer(8));
        datePartCodes.put("mi", new Integer(8));
        datePartCodes.put("n", new Integer(8));
        datePartCodes.put("second", new Integer(9));
        datePartCodes.put("ss", new Integer(9));
        datePartCodes.put("s", new Integer(9));
        datePartCodes.put("millisecond", new Integer(10));
        datePartCodes.put("ms", new Integer(10));
        datePartCodes.put("microsecond", new Integer(11));
        datePartCodes.put("mcs", new Integer(11));
        datePartCodes.put("nanosecond", new Integer(12));
        datePartCodes.put("ns", new Integer(12));
        datePartCodes.put("tzoffset", new Integer(13));
        datePartCodes.put("tz", new Integer(13));
        datePartCodes.put("iso_week", new Integer(14));
		datePartCodes.put("isowk", new Integer(14));
        datePartCodes.put("isoww", new Integer(14));
	};
}
