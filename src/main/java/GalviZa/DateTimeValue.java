package GalviZa;

import java.text.DateFormatSymbols;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A date and time of day as ticks (100 ns units) since 0001-01-01 00:00 on a wall clock, a kind
 * (0 date-time, 1 date, 2 time) and the clock's UTC offset in minutes (none: the local time zone).
 * Patterns: yyyy yy MM MMM MMMM dd ddd dddd HH hh h mm ss f..fffffff (S as f) a/tt z zz zzz Z,
 * 'quoted' text, any other character as itself.
 */
public class DateTimeValue implements Comparable<DateTimeValue> {
    static final long EPOCH_TICKS = 621355968000000000L;
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final Pattern ISO = Pattern.compile(
            "(?:(\\d{4})-(\\d{1,2})-(\\d{1,2}))?(?:(?:^|[T ])(\\d{1,2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d{1,9}))?)?)?\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?",
            Pattern.CASE_INSENSITIVE);
    private static final String[] DEFAULT_FORMATS = {"M/d/yyyy h:mm:ss a", "M/d/yyyy h:mm a", "M/d/yyyy H:mm:ss",
            "M/d/yyyy H:mm", "M/d/yyyy", "yyyy/M/d H:mm:ss", "yyyy/M/d", "MMM d yyyy h:mm:ss a", "MMM d yyyy H:mm:ss",
            "MMM d yyyy", "MMM d, yyyy", "d MMM yyyy H:mm:ss", "d MMM yyyy", "ddd MMM d H:mm:ss yyyy"};

    private long ticks;
    private int dateType;
    private Integer offset;

    /** The current local date and time. */
    public DateTimeValue() {
        this(LocalDateTime.now());
    }

    /** Fields past their range carry over, as February 30 gives March 1 or 2. */
    public DateTimeValue(int year, int month, int day) {
        this(year, month, day, 0, 0, 0, 0);
    }

    public DateTimeValue(int year, int month, int day, int hour, int minute, int second) {
        this(year, month, day, hour, minute, second, 0);
    }

    public DateTimeValue(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        this(LocalDateTime.of(year, 1, 1, 0, 0).plusMonths(month - 1L).plusDays(day - 1L).plusHours(hour)
                .plusMinutes(minute).plusSeconds(second).plusNanos(millisecond * 1000000L));
    }

    /** The local date and time of an instant given in milliseconds since 1970 (UTC). */
    public DateTimeValue(long millis) {
        this(LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(millis), ZoneId.systemDefault()));
    }

    /** The local date and time of the instant; a Timestamp keeps its nanoseconds to 100 ns. */
    public DateTimeValue(Date date) {
        this(date.getTime());
        if (date instanceof java.sql.Timestamp)
            ticks += (((java.sql.Timestamp) date).getNanos() % 1000000) / 100;
    }

    private DateTimeValue(LocalDateTime t) {
        ticks = t.toEpochSecond(ZoneOffset.UTC) * 10000000L + t.getNano() / 100 + EPOCH_TICKS;
    }

    public static DateTimeValue now() {
        return new DateTimeValue();
    }

    public static DateTimeValue newInstance() {
        return new DateTimeValue();
    }

    /** The instant as a UTC clock (offset 0) when utc is set, else as a local clock. */
    public static DateTimeValue fromMillis(long millis, boolean utc) {
        if (!utc)
            return new DateTimeValue(millis);
        DateTimeValue v = new DateTimeValue(LocalDateTime.ofEpochSecond(0, 0, ZoneOffset.UTC));
        v.ticks += millis * 10000L;
        v.offset = 0;
        return v;
    }

    private LocalDateTime local() {
        long t = ticks - EPOCH_TICKS;
        return LocalDateTime.ofEpochSecond(Math.floorDiv(t, 10000000L), (int) Math.floorMod(t, 10000000L) * 100, ZoneOffset.UTC);
    }

    private DateTimeValue with(LocalDateTime t) {
        ticks = new DateTimeValue(t).ticks;
        return this;
    }

    private DateTimeValue copy() {
        DateTimeValue v = new DateTimeValue(local());
        v.dateType = dateType;
        v.offset = offset;
        return v;
    }

    public int getYear() { return local().getYear(); }

    public int getMonth() { return local().getMonthValue(); }

    public int getDay() { return local().getDayOfMonth(); }

    public int getHour() { return local().getHour(); }

    public int getMinute() { return local().getMinute(); }

    public int getSecond() { return local().getSecond(); }

    public int getMillisecond() { return local().getNano() / 1000000; }

    public int getDayOfYear() { return local().getDayOfYear(); }

    /** 0 for Sunday to 6 for Saturday. */
    public int getDayOfWeek() { return local().getDayOfWeek().getValue() % 7; }

    /** The week of the year, weeks starting on Sunday; the week holding January 1 is week 1. */
    public int getWeekNumber() {
        int firstDay = new DateTimeValue(getYear(), 1, 1).getDayOfWeek();
        return (getDayOfYear() - 1 + firstDay) / 7 + 1;
    }

    /** The day of the month, padded with a space to two characters. */
    public String getDayOfMonthSpaced() { return String.format("%2d", getDay()); }

    public long getTicks() { return ticks; }

    public int getDateType() { return dateType; }

    public void setDateType(int value) { dateType = value; }

    /** Sets the clock's UTC offset, in minutes. */
    public void setOffset(int minutes) { offset = minutes; }

    /** Replaces the part below one millisecond by ticks modulo 10000. */
    public void setTicks(long value) {
        ticks = ticks - Math.floorMod(ticks, 10000L) + Math.floorMod(value, 10000L);
    }

    public void setDay(int day) { with(local().withDayOfMonth(day)); }

    /** Milliseconds since 1970-01-01 UTC. */
    public long getTime() {
        LocalDateTime t = local();
        long utcMillis = Math.floorDiv(ticks - EPOCH_TICKS, 10000L);
        if (offset != null)
            return utcMillis - offset * 60000L;
        return utcMillis - ZoneId.systemDefault().getRules().getOffset(t).getTotalSeconds() * 1000L;
    }

    public Date toDate() { return new Date(getTime()); }

    /** The same instant on a UTC clock. */
    public DateTimeValue toGmt() {
        DateTimeValue v = fromMillis(getTime(), true);
        v.setTicks(ticks);
        v.dateType = dateType;
        return v;
    }

    public void addYears(int n) { with(local().plusYears(n)); }

    public void addMonths(int n) { with(local().plusMonths(n)); }

    public void addDays(int n) { plusMillis(n * 86400000L); }

    public void addHours(int n) { plusMillis(n * 3600000L); }

    public void addMinutes(int n) { plusMillis(n * 60000L); }

    public void addSeconds(int n) { plusMillis(n * 1000L); }

    public void addMilliseconds(int n) { plusMillis(n); }

    public void adjustMilliseconds(int n) { plusMillis(n); }

    public void plusMillis(long n) { ticks += n * 10000L; }

    /** A copy moved on by the given hours, minutes and seconds. */
    public DateTimeValue addOffset(int hours, int minutes, int seconds) {
        DateTimeValue v = copy();
        v.plusMillis(((hours * 60L + minutes) * 60L + seconds) * 1000L);
        return v;
    }

    /** Whole days from other to this (unit 0). */
    public long diff(DateTimeValue other, int unit) {
        return local().toLocalDate().toEpochDay() - other.local().toLocalDate().toEpochDay();
    }

    @Override
    public int compareTo(DateTimeValue other) {
        int c = Long.compare(getTime(), other.getTime());
        return c != 0 ? c : Long.compare(Math.floorMod(ticks, 10000L), Math.floorMod(other.ticks, 10000L));
    }

    public String toDateString() { return format("yyyy-MM-dd"); }

    /** As C's ctime: "Thu Jan  2 03:04:05 2020". */
    public String toCtimeString() {
        return format("ddd MMM ", false, Locale.US) + getDayOfMonthSpaced() + format(" HH:mm:ss yyyy", false, Locale.US);
    }

    public String format(String pattern) {
        return format(pattern, false, Locale.US);
    }

    /** The clock shown in the given time zone (null: as it is). */
    public String format(String pattern, TimeZone zone) {
        if (zone == null)
            return format(pattern);
        DateTimeValue v = fromMillis(getTime() + zone.getOffset(getTime()), true);
        v.setTicks(ticks);
        v.offset = zone.getOffset(getTime()) / 60000;
        return v.format(pattern);
    }

    /** Formats the value, first moved to a UTC clock when utc is set. */
    public String format(String pattern, boolean utc, Locale locale) {
        if (utc)
            return toGmt().format(pattern, false, locale);
        if (pattern == null)
            pattern = DEFAULT_FORMAT;
        DateFormatSymbols names = DateFormatSymbols.getInstance(locale == null ? Locale.US : locale);
        LocalDateTime t = local();
        StringBuilder sb = new StringBuilder();
        for (String token : tokens(pattern)) {
            char c = token.charAt(0);
            int n = token.length();
            if (c == '\'') {
                sb.append(token, 1, n);
            } else if (c == 'y') {
                sb.append(n == 2 ? pad(t.getYear() % 100, 2) : pad(t.getYear(), n));
            } else if (c == 'M') {
                sb.append(n >= 4 ? names.getMonths()[t.getMonthValue() - 1]
                        : n == 3 ? names.getShortMonths()[t.getMonthValue() - 1] : pad(t.getMonthValue(), n));
            } else if (c == 'd' || c == 'E') {
                int dow = getDayOfWeek() + 1;
                sb.append(c == 'd' && n < 3 ? pad(t.getDayOfMonth(), n)
                        : n >= 4 ? names.getWeekdays()[dow] : names.getShortWeekdays()[dow]);
            } else if (c == 'H') {
                sb.append(pad(t.getHour(), n));
            } else if (c == 'h') {
                sb.append(pad(t.getHour() % 12 == 0 ? 12 : t.getHour() % 12, n));
            } else if (c == 'm') {
                sb.append(pad(t.getMinute(), n));
            } else if (c == 's') {
                sb.append(pad(t.getSecond(), n));
            } else if (c == 'f' || c == 'S') {
                sb.append(pad(Math.floorMod(ticks, 10000000L), 7), 0, Math.min(n, 7));
            } else if (c == 'a' || c == 't') {
                sb.append(t.getHour() < 12 ? "AM" : "PM");
            } else if (c == 'z' || c == 'Z') {
                int minutes = offset != null ? offset : ZoneId.systemDefault().getRules().getOffset(t).getTotalSeconds() / 60;
                int abs = Math.abs(minutes);
                sb.append(minutes < 0 ? '-' : '+');
                sb.append(c == 'Z' ? pad(abs / 60, 2) + pad(abs % 60, 2)
                        : n >= 3 ? pad(abs / 60, 2) + ":" + pad(abs % 60, 2) : pad(abs / 60, n));
            } else {
                sb.append(token);
            }
        }
        return sb.toString();
    }

    private static String pad(long value, int width) {
        String s = Long.toString(value);
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < width; i++)
            sb.append('0');
        return sb.append(s).toString();
    }

    /** Runs of one pattern letter; quoted text as "'" and the text; other characters one by one. */
    private static ArrayList<String> tokens(String pattern) {
        ArrayList<String> list = new ArrayList<String>();
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            int j = i + 1;
            if (c == '\'' || c == '"') {
                while (j < pattern.length() && pattern.charAt(j) != c)
                    j++;
                list.add("'" + pattern.substring(i + 1, j));
                j++;
            } else if (c == '\\' && j < pattern.length()) {
                list.add("'" + pattern.charAt(j++));
            } else if ("yMdEHhmsfSatzZ".indexOf(c) >= 0) {
                while (j < pattern.length() && pattern.charAt(j) == c)
                    j++;
                list.add(pattern.substring(i, j));
            } else {
                list.add(String.valueOf(c));
            }
            i = j;
        }
        return list;
    }

    private static ConversionException parseError(String text) {
        return ErrorFactory.create("ParseException", "Error parsing date value [{0}].", new Object[]{text});
    }

    public static DateTimeValue parseExact(String text, String pattern) throws ConversionException {
        return parseExact(text, pattern, Locale.US);
    }

    /** Reads text that has exactly the pattern's form; names and AM/PM ignore case. */
    public static DateTimeValue parseExact(String text, String pattern, Locale locale) throws ConversionException {
        DateFormatSymbols names = DateFormatSymbols.getInstance(locale == null ? Locale.US : locale);
        int[] f = {1, 1, 1, 0, 0, 0, 0};
        int pm = -1;
        Integer zone = null;
        int pos = 0;
        String upper = text.toUpperCase(Locale.ROOT);
        for (String token : tokens(pattern)) {
            char c = token.charAt(0);
            int n = token.length();
            int[] read = null;
            if (c == '\'' || "yMdEHhmsfSatzZ".indexOf(c) < 0) {
                String lit = c == '\'' ? token.substring(1) : token;
                if (!upper.startsWith(lit.toUpperCase(Locale.ROOT), pos))
                    throw parseError(text);
                pos += lit.length();
            } else if ((c == 'M' && n >= 3) || c == 'E' || (c == 'd' && n >= 3)) {
                String[] list = c == 'M' ? (n >= 4 ? names.getMonths() : names.getShortMonths())
                        : (n >= 4 ? names.getWeekdays() : names.getShortWeekdays());
                int found = -1;
                for (int k = 0; k < list.length && found < 0; k++)
                    if (!list[k].isEmpty() && upper.startsWith(list[k].toUpperCase(Locale.ROOT), pos))
                        found = k;
                if (found < 0)
                    throw parseError(text);
                pos += list[found].length();
                if (c == 'M')
                    f[1] = found + 1;
            } else if (c == 'a' || c == 't') {
                pm = upper.startsWith("PM", pos) ? 1 : upper.startsWith("AM", pos) ? 0 : -2;
                if (pm < 0)
                    throw parseError(text);
                pos += 2;
            } else if (c == 'z' || c == 'Z') {
                Matcher m = Pattern.compile("Z|([+-])(\\d{1,2}):?(\\d{2})?").matcher(upper).region(pos, upper.length());
                if (!m.lookingAt())
                    throw parseError(text);
                zone = m.group(1) == null ? 0 : (m.group(1).equals("-") ? -1 : 1)
                        * (Integer.parseInt(m.group(2)) * 60 + (m.group(3) == null ? 0 : Integer.parseInt(m.group(3))));
                pos = m.end();
            } else {
                int max = c == 'f' || c == 'S' ? n : n == 1 ? 2 : n;
                int end = pos;
                while (end < text.length() && end - pos < max && Character.isDigit(text.charAt(end)))
                    end++;
                if (end == pos || ((c == 'f' || c == 'S') && end - pos < n) || (c == 'y' && n > 2 && end - pos < 4))
                    throw parseError(text);
                int v = Integer.parseInt(text.substring(pos, end));
                int index = "yMdHhmsfS".indexOf(c);
                if (c == 'y' && n == 2)
                    v += v < 50 ? 2000 : 1900;
                if (c == 'f' || c == 'S')
                    v = Integer.parseInt(pad(v, end - pos).concat("000000").substring(0, 7));
                f[new int[]{0, 1, 2, 3, 3, 4, 5, 6, 6}[index]] = v;
                pos = end;
            }
        }
        if (pos != text.length())
            throw parseError(text);
        if (pm >= 0)
            f[3] = f[3] % 12 + pm * 12;
        return build(text, f, zone);
    }

    /** Builds the value from year..second and a 7-digit fraction, refusing fields out of range. */
    private static DateTimeValue build(String text, int[] f, Integer zone) throws ConversionException {
        try {
            DateTimeValue v = new DateTimeValue(LocalDateTime.of(f[0], f[1], f[2], f[3], f[4], f[5], f[6] * 100));
            v.offset = zone;
            return v;
        } catch (java.time.DateTimeException e) {
            throw parseError(text);
        }
    }

    /** Reads ISO 8601 text or one of the common US forms. */
    public static DateTimeValue parse(String text) throws ConversionException {
        return parseDefault(text, false, Locale.US);
    }

    /** As parse; text without a zone is a local clock when useLocalTime is set, else a UTC clock. */
    public static DateTimeValue parse(String text, boolean useLocalTime) throws ConversionException {
        return parseDefault(text, !useLocalTime, Locale.US);
    }

    /** As parse; text without a zone is a UTC clock when isoDate is set. */
    public static DateTimeValue parseDefault(String text, boolean isoDate, Locale locale) throws ConversionException {
        if (text == null)
            throw parseError(null);
        String s = text.trim();
        DateTimeValue v = null;
        Matcher m = ISO.matcher(s);
        if (m.matches() && (m.group(1) != null || m.group(4) != null)) {
            int[] f = new int[7];
            for (int i = 0; i < 6; i++)
                f[i] = m.group(i + 1) == null ? (i < 3 ? 1 : 0) : Integer.parseInt(m.group(i + 1));
            f[6] = m.group(7) == null ? 0 : Integer.parseInt((m.group(7) + "000000").substring(0, 7));
            v = build(text, f, null);
            if (m.group(8) != null)
                v.offset = parseExact(m.group(8), "z").offset;
        } else {
            for (int i = 0; i < DEFAULT_FORMATS.length && v == null; i++) {
                try {
                    v = parseExact(s, DEFAULT_FORMATS[i], locale);
                } catch (ConversionException e) {
                    // try the next form
                }
            }
            if (v == null)
                throw parseError(text);
        }
        if (isoDate && v.offset == null)
            v.offset = 0;
        return v;
    }

    /**
     * Tries each preferred format in turn. "TIMETICKS" reads a number of ticks and "UNIXMILIS" a
     * number of milliseconds since 1970; with checkRanges such a number must give a year from 1 to
     * 9999. With no format that fits, a ConversionException is thrown.
     */
    public static DateTimeValue parseWithFormats(String text, String[] formats, boolean isoDate, boolean preferNet,
            boolean trim, Locale locale, boolean dateOnly, boolean checkRanges) throws ConversionException {
        if (formats != null) {
            for (String format : formats) {
                try {
                    DateTimeValue v;
                    if ("TIMETICKS".equals(format) || "UNIXMILIS".equals(format)) {
                        long n = Long.parseLong(text.trim());
                        v = "UNIXMILIS".equals(format) ? fromMillis(n, true) : fromMillis(0, true);
                        if ("TIMETICKS".equals(format))
                            v.ticks = n;
                        if (checkRanges && (v.getYear() < 1 || v.getYear() > 9999))
                            continue;
                    } else {
                        v = parseExact(trim ? text.trim() : text, format, locale);
                    }
                    if (isoDate && v.offset == null)
                        v.offset = 0;
                    return v;
                } catch (ConversionException | NumberFormatException | java.time.DateTimeException e) {
                    // try the next format
                }
            }
        }
        throw parseError(text);
    }
}
