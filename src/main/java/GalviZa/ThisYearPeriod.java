/*
 * Relative date range THIS_YEAR. Its lower bound is midnight on January 1 of the year of a new
 * DateTimeValue, and its upper bound is January 1 of the year read after addYears(1). Each bound
 * is formatted as a DATETIME parameter.
 */
package GalviZa;

class ThisYearPeriod extends RelativeDateFunction {
    public ThisYearPeriod(ConnectionSettings connectionSettings) {
        super(connectionSettings);
    }

    @Override
    public String getName() {
        return "THIS_YEAR";
    }

    @Override
    public ParameterExpression getLowerBound() {
        DateTimeValue date;

        date = new DateTimeValue();
        // Only the year is kept, and month, day and time are reset to January 1 at 00:00:00.
        date = new DateTimeValue(date.getYear(), 1, 1, 0, 0, 0);

        return new ParameterExpression(ValueType.DATETIME, format(date));
    }

    @Override
    public ParameterExpression getUpperBound() {
        DateTimeValue date;

        // January 1st of the following year
        date = new DateTimeValue();
        date.addYears(1);
        // Only the year of the shifted date is used; its month, day and time are dropped here.
        date = new DateTimeValue(date.getYear(), 1, 1, 0, 0, 0);

        return new ParameterExpression(ValueType.DATETIME, format(date));
    }
}
