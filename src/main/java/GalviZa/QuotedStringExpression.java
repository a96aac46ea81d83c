/*
 * String literal expression that holds its text as the value, reports itself as a non-numeric
 * string literal and quotes text with double quotes.
 */
package GalviZa;

/**
 * Literal expression for string constant.
 */
class QuotedStringExpression extends AbstractExpression {
	
	private ValueType cachedType;
	
	public QuotedStringExpression(String input) {
		setValue(input);
	}
	
	@Override
	public boolean isLiteral() { return true; }
	@Override
	public boolean isNumeric() { return false; }
	@Override
	public boolean isString() { return true; }
	@Override
	public String getQuoteFormat() { return "\"%s\"";  }
	
	@Override
	public String quote(final String input) {
		// The first and last characters of the quote format are the delimiters passed to the
		// escaper, so overriding getQuoteFormat changes the escaping as well as the wrapping.
		String quotes = getQuoteFormat();
		String value = StringEscapes.escape(input, 
			"" + quotes.charAt(0), "" + quotes.charAt(quotes.length() - 1));
		return String.format(quotes, value);
	}
	
	@Override
	public ValueType getValueType() {
		// Built once on the first call and reused, so a later change to the data type is not
		// reflected.
		if (this.cachedType == null) {
			ValueTypeImpl t = new ValueTypeImpl();
			t.setDataType(getDataType());
			this.cachedType = t;
		}
		return this.cachedType;
	}
	
	@Override
	public String getText() {
		return getValue();
	}
	
	@Override
	protected AbstractExpression copy() {
		return new QuotedStringExpression(getValue());
	}

}
