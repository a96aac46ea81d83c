package GalviZa;

/**
 * A relative date range such as THIS_MONTH: `col = THIS_MONTH()` in a condition stands for
 * `col >= lower AND col < upper`, the bounds being typed date-time parameters.
 */
abstract class RelativeDateFunction {
    protected final ConnectionSettings settings;
    protected int count;

    RelativeDateFunction(ConnectionSettings settings) {
        this.settings = settings;
    }

    public abstract String getName();

    public abstract ParameterExpression getLowerBound();

    public abstract ParameterExpression getUpperBound();

    /** The date as text in the connection's date-time format. */
    protected String format(DateTimeValue value) {
        return ValueConverter.forClientSettings(settings).formatValue(value);
    }

    /** The range with this name, or null when none has it. */
    static RelativeDateFunction find(String name, ConnectionSettings settings) {
        RelativeDateFunction[] ranges = {new ThisWeekDateRange(settings), new ThisMonthRange(settings),
                new ThisYearPeriod(settings), new LastNYearsRange(settings), new YesterdayDateFunction(settings)};
        for (RelativeDateFunction range : ranges)
            if (range.getName().equalsIgnoreCase(name))
                return range;
        return null;
    }
}
