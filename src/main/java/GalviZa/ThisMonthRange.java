package GalviZa;

/**
 * <p>
 *  Returns the range of the current month.
 * </p>
 */
class ThisMonthRange extends RelativeDateFunction
{


    /**
     * <p>
     *  Initializes a new instance of the ThisMonthRange class.
     * </p>
     *
     * @param settings The connection settings.
     */
    public ThisMonthRange(ConnectionSettings settings)
    {
        // The settings are passed to the base class unchanged.
        super (settings);
    } //ThisMonthRange


    /**
     * Returns the name of the function.
     *
     * @return The name of the function.
     */
    @Override
    public String getName()
    {
        // The name under which this range function is looked up.
        return "THIS_MONTH";
    } // getName


    /**
     * <p>
     *  Returns the start of the range represented by
     *  this function.
     * </p>
     *
     * @return A start value for the range.
     */
    @Override
    public ParameterExpression getLowerBound()
    {

        // Initialize
        DateTimeValue dtv = new DateTimeValue();
        // Midnight on day 1 of the month current at call time. Calls made on either side of a
        // month boundary give different values.
        DateTimeValue startDate = new DateTimeValue(dtv.getYear(), dtv.getMonth(), 1, 0, 0, 0);
        // Rendered as text in the connection's date-time format.
        return new ParameterExpression(ValueType.DATETIME, format(startDate));

    } // getLowerBound


    /**
     * <p>
     *  Returns the end of the range represented by
     *  this function.
     * </p>
     *
     * @return An end value for the range.
     */
    @Override
    public ParameterExpression getUpperBound()
    {

        // Initialize
        DateTimeValue dtv = new DateTimeValue();
        dtv.setDay(1);
        dtv.addMonths(1);
        DateTimeValue endDate = new DateTimeValue(dtv.getYear(), dtv.getMonth(), 1, 0, 0, 0);

        return new ParameterExpression(ValueType.DATETIME, format(endDate));

    } // getUpperBound
} //ThisMonthRange
