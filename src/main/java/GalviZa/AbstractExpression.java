package GalviZa;

/**
 * A value of a Domino formula: its text, its kind and how it is quoted.
 */
abstract class AbstractExpression {
    private String value;

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public abstract boolean isLiteral();

    public abstract boolean isNumeric();

    public abstract boolean isString();

    /** A String.format pattern whose first and last characters are the delimiters. */
    public abstract String getQuoteFormat();

    public abstract String quote(String input);

    public abstract ValueType getValueType();

    public abstract String getText();

    protected abstract AbstractExpression copy();

    /** java.sql.Types code of the kind: VARCHAR for text, NUMERIC for numbers, else NULL. */
    public int getDataType() {
        return isString() ? 12 : isNumeric() ? 2 : 0;
    }
}
