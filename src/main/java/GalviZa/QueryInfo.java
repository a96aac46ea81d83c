package GalviZa;

import java.util.TimeZone;

/** How the values of a query's key column are read: the date format and time zone of its text. */
class QueryInfo {
    public String dateFormat;
    public TimeZone timeZone;
}
