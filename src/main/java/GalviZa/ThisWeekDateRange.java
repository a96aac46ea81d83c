/*
 * THIS_WEEK date function. The lower bound is midnight on the day reached by going back
 * getDayOfWeek days from today, and the upper bound is midnight 7 - getDayOfWeek days ahead.
 */
package GalviZa;

class ThisWeekDateRange extends RelativeDateFunction {

	public ThisWeekDateRange(ConnectionSettings connInfo) {
		super(connInfo);
	}

	@Override
	public String getName() {
		return "THIS_WEEK";
	}

	@Override
	public ParameterExpression getLowerBound() {
		DateTimeValue startOfWeek = new DateTimeValue();
		// With a day of week of 3, the lower bound falls 3 days back and the upper bound 4 days
		// ahead, seven days apart.
		startOfWeek.addDays(-1 * startOfWeek.getDayOfWeek());
		startOfWeek = new DateTimeValue(startOfWeek.getYear(), startOfWeek.getMonth(), startOfWeek.getDay(), 0, 0, 0);
		return new ParameterExpression(ValueType.DATETIME, format(startOfWeek));
	}

	@Override
	public ParameterExpression getUpperBound() {
		DateTimeValue endOfWeek = new DateTimeValue();
		endOfWeek.addDays(7 - endOfWeek.getDayOfWeek());
		endOfWeek = new DateTimeValue(endOfWeek.getYear(), endOfWeek.getMonth(), endOfWeek.getDay(), 0, 0, 0);
		return new ParameterExpression(ValueType.DATETIME, format(endOfWeek));
	}

}
