package GalviZa;

import java.util.TimeZone;

/**
 * How the values of a query's key column are read: its name, whether it is text, the columns a
 * text key joins, and the date format and time zone of its text.
 */
class QueryInfo {
    public boolean stringKey;
    public String[] keyColumns;
    public String keyName;
    public String dateFormat;
    public TimeZone timeZone;
}
