package GalviZa;

import java.sql.Time;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A time of day: hours, minutes, seconds and nanoseconds. */
public class TimeParts {
    private static final Pattern TIME = Pattern.compile(
            "(\\d{1,2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d{1,9}))?)?\\s*(AM|PM)?\\s*(Z|[+-]\\d{2}:?\\d{2})?", Pattern.CASE_INSENSITIVE);

    /** How parse reads text: strict wants HH:mm:ss[.f] alone; a zone is ignored with useLocalTime. */
    public static class TimeValueSettings {
        public boolean strict = true;
        public boolean useLocalTime;
    }

    private final int hours, minutes, seconds, nanos;

    private TimeParts(int hours, int minutes, int seconds, int nanos) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.nanos = nanos;
    }

    public static TimeParts newInstance() {
        return new TimeParts(0, 0, 0, 0);
    }

    public static TimeValueSettings newSettings() {
        return new TimeValueSettings();
    }

    /** The time with a fraction in milliseconds. */
    public static TimeParts of(int hours, int minutes, int seconds, int milliseconds) {
        return new TimeParts(hours, minutes, seconds, milliseconds * 1000000);
    }

    public static TimeParts ofNanos(int hours, int minutes, int seconds, int nanos) {
        return new TimeParts(hours, minutes, seconds, nanos);
    }

    /** The local time of day of the Time. */
    public static TimeParts fromTime(Time time) {
        LocalTime t = time.toLocalTime();
        return new TimeParts(t.getHour(), t.getMinute(), t.getSecond(), (int) Math.floorMod(time.getTime(), 1000L) * 1000000);
    }

    public int getHours() { return hours; }

    public int getMinutes() { return minutes; }

    public int getSeconds() { return seconds; }

    /** The fraction of the second in milliseconds. */
    public int getFraction() { return nanos / 1000000; }

    public long getNanos() { return nanos; }

    /** The time on 1970-01-01 in the local time zone. */
    public Time toTime() {
        Time t = Time.valueOf(LocalTime.of(hours % 24, minutes, seconds));
        t.setTime(t.getTime() + getFraction());
        return t;
    }

    /**
     * Reads [h]h:mm[:ss[.fffffffff]] with an optional AM/PM and zone (Z or +hh:mm). A zone moves
     * the time into the local time zone unless useLocalTime is set. Strict settings take only
     * HH:mm:ss[.f].
     */
    public static TimeParts parse(String text, TimeValueSettings settings) throws ConversionException {
        Matcher m = TIME.matcher(text == null ? "" : text.trim());
        boolean ok = m.matches();
        if (ok && settings.strict)
            ok = m.group(1).length() == 2 && m.group(3) != null && m.group(5) == null && m.group(6) == null;
        int h = ok ? Integer.parseInt(m.group(1)) : -1;
        if (ok && m.group(5) != null)
            h = h < 1 || h > 12 ? -1 : h % 12 + (m.group(5).equalsIgnoreCase("PM") ? 12 : 0);
        int mi = ok ? Integer.parseInt(m.group(2)) : 0, s = ok && m.group(3) != null ? Integer.parseInt(m.group(3)) : 0;
        if (h < 0 || h > 23 || mi > 59 || s > 59)
            throw ErrorFactory.create("ParseException", "Error parsing time value [{0}].", new Object[]{text});
        int nanos = m.group(4) == null ? 0 : Integer.parseInt((m.group(4) + "00000000").substring(0, 9));
        if (m.group(6) != null && !settings.useLocalTime) {
            ZoneOffset from = ZoneOffset.of(m.group(6).equalsIgnoreCase("Z") ? "Z" : m.group(6).substring(0, 3) + ":" + m.group(6).substring(m.group(6).length() - 2));
            LocalTime t = java.time.OffsetTime.of(h, mi, s, nanos, from).withOffsetSameInstant(
                    ZoneId.systemDefault().getRules().getOffset(java.time.Instant.now())).toLocalTime();
            return new TimeParts(t.getHour(), t.getMinute(), t.getSecond(), nanos);
        }
        return new TimeParts(h, mi, s, nanos);
    }

    /** Any time the lenient parse reads, else the time of day of any date and time text. */
    public TimeParts parseDefault(String text, Locale locale) throws ConversionException {
        try {
            TimeValueSettings lenient = newSettings();
            lenient.strict = false;
            return parse(text, lenient);
        } catch (ConversionException e) {
            return of(DateTimeValue.parseDefault(text, false, locale));
        }
    }

    /** The time of day of the first format that reads the text. */
    public TimeParts parseWithFormats(String text, String[] formats, boolean preferNet, boolean trim, Locale locale)
            throws ConversionException {
        return of(DateTimeValue.parseWithFormats(text, formats, false, preferNet, trim, locale, false, false));
    }

    private static TimeParts of(DateTimeValue v) {
        return new TimeParts(v.getHour(), v.getMinute(), v.getSecond(), (int) Math.floorMod(v.getTicks(), 10000000L) * 100);
    }

    /** HH:mm:ss, with the fraction after a '.' when it is not zero (trailing zeros cut). */
    @Override
    public String toString() {
        String s = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        return nanos == 0 ? s : s + "." + String.format("%09d", nanos).replaceAll("0+$", "");
    }
}
