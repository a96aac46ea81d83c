package GalviZa;

/**
 * Provides an implementation for the YESTERDAY function.
 */
class YesterdayDateFunction extends RelativeDateFunction
{
	/**
	 * Public constructor.
	 * @param connectionSettings The current connection settings.
 	 */
	public YesterdayDateFunction(ConnectionSettings connectionSettings)
	{
		super(connectionSettings);
	}

	@Override
	public String getName()
	{
		return "YESTERDAY";
	}
	
	/**
	 * Evaluates the start of yesterday.
	 * @return An expression indicating the result of the operator.
	 */
	@Override
	public ParameterExpression getLowerBound()
	{
		// Retrieve the date
		DateTimeValue dateValue = new DateTimeValue();
		// Step back one day first, then rebuild the value at 00:00:00 to drop the time of day. The
		// result is midnight at the start of yesterday.
		dateValue.addDays(-1);
		dateValue = new DateTimeValue(dateValue.getYear(), dateValue.getMonth(), dateValue.getDay(), 0, 0, 0);

		// Create the date parameter expression
		return new ParameterExpression(ValueType.DATETIME, format(dateValue));
	}
	
	/**
	 * Evaluates the start of today.
	 * @return An expression indicating the result of the operator.
	 */
	@Override
	public ParameterExpression getUpperBound()
	{
		// Retrieve the date
		DateTimeValue dateValue = new DateTimeValue();
		// Same truncation without the day offset, which gives midnight today.
		dateValue = new DateTimeValue(dateValue.getYear(), dateValue.getMonth(), dateValue.getDay(), 0, 0, 0);

		// Create the date parameter expression
		return new ParameterExpression(ValueType.DATETIME, format(dateValue));
	}
}
