/*
 * Builds a date range as DATETIME parameters, from 1 January count years back to 1 January of the
 * year of a new DateTimeValue. For example, with count 2 and year Y, the range runs from 1 January
 * of Y-2 to 1 January of Y.
 */
package GalviZa;

class LastNYearsRange extends RelativeDateFunction {

	public LastNYearsRange(ConnectionSettings settings) {
		super(settings);
	}

	@Override
	public String getName() {
		return "LAST_N_YEARS";
	}

	@Override
	public ParameterExpression getLowerBound() {
		DateTimeValue dt = new DateTimeValue();
		dt.addYears(-1 * count);
		dt = new DateTimeValue(dt.getYear(), 1, 1, 0, 0, 0);

		return new ParameterExpression(ValueType.DATETIME, format(dt));
	}

	@Override
	public ParameterExpression getUpperBound() {
		DateTimeValue dt = new DateTimeValue();
		dt = new DateTimeValue(dt.getYear(), 1, 1, 0, 0, 0);

		return new ParameterExpression(ValueType.DATETIME, format(dt));
	}
}
