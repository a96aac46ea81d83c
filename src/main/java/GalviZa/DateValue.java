/*
 * Wraps a java.util.Date so that dates can be ordered, and turns date text into such a wrapper by
 * trying a fixed list of JDK formatters in turn, keeping the first one that reads the whole text.
 */
package GalviZa;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A java.util.Date as a comparable value; parse reads the JDK's own date texts. */
public class DateValue implements Comparable<DateValue> {
    private final Date value;

    private DateValue(Date value) {
        this.value = value;
    }

    public static DateValue ofDate(Date date) {
        return new DateValue(date);
    }

    /** Reads Date.toString() text, or the JDK's medium and short forms in the US and default locales. */
    public static DateValue parse(String text) throws ConversionException {
        // The order matters: the first formatter that consumes the whole trimmed text wins, so the
        // US forms are tried before the default-locale ones.
        DateFormat[] forms = {new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US),
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.US),
                DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US), DateFormat.getDateTimeInstance(),
                DateFormat.getDateInstance(), DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)};
        for (DateFormat form : forms) {
            ParsePosition pos = new ParsePosition(0);
            Date d = form.parse(text.trim(), pos);
            // A partial read is refused: "Jan 5, 2020 extra" yields a date but stops before the
            // trailing text, so the next form is tried.
            if (d != null && pos.getIndex() == text.trim().length())
                return new DateValue(d);
        }
        throw ErrorFactory.create("ParseException", "Error parsing date value [{0}].", new Object[]{text});
    }

    public Date getValue() {
        return value;
    }

    @Override
    public int compareTo(DateValue other) {
        // Ordering is by the wrapped instants, through Date.compareTo.
        return value.compareTo(other.value);
    }
}
