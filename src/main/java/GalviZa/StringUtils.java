package GalviZa;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;

/**
 * Text helpers. The to* number readers are strict: null or "" gives the default, other text that
 * is not a number throws a ConversionException. The parse* readers are lenient: any unreadable
 * text gives the default.
 */
final class StringUtils {
    private StringUtils() {
    }

    static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Null, empty or only white space. */
    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    static boolean containsIgnoreCase(String s, String part) {
        return s != null && part != null && s.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    static String toLower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    /** Trimmed; null gives "". */
    static String normalize(String s) {
        return s == null ? "" : s.trim();
    }

    /** Trimmed and upper-cased, for case-insensitive keys. */
    static String normalizeKey(String s) {
        return normalize(s).toUpperCase(Locale.ROOT);
    }

    /** s, or defaultValue when s is null or empty. */
    static String defaultIfEmpty(String s, String defaultValue) {
        return isNullOrEmpty(s) ? defaultValue : s;
    }

    static String replace(String s, String target, String replacement) {
        return s == null ? null : s.replace(target, replacement);
    }

    /** Splits at each delimiter, keeping empty parts: "a;;b" gives "a", "", "b". */
    static String[] split(String s, String delimiter) {
        if (s == null)
            return new String[0];
        ArrayList<String> parts = new ArrayList<String>();
        int start = 0, at;
        while ((at = s.indexOf(delimiter, start)) >= 0) {
            parts.add(s.substring(start, at));
            start = at + delimiter.length();
        }
        parts.add(s.substring(start));
        return parts.toArray(new String[0]);
    }

    static String[] split(String s, char delimiter) {
        return split(s, String.valueOf(delimiter));
    }

    /** The simple class name of the object, used as the error source of functions. */
    static String nameOf(Object o) {
        return o == null ? "" : o.getClass().getSimpleName();
    }

    /** The exception's message, or its class and message text when it has none. */
    static String getErrorMessage(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    static String getProperty(String name, String defaultValue) {
        return System.getProperty(name, defaultValue);
    }

    static String getOsName() {
        return getProperty("os.name", "");
    }

    /** Matches ignoring case; '*' and '%' stand for any run of characters, '?' and '_' for one. */
    static boolean matchesPattern(String value, String pattern) {
        if (pattern == null)
            return true;
        if (value == null)
            return false;
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '*' || c == '%')
                regex.append(".*");
            else if (c == '?' || c == '_')
                regex.append('.');
            else
                regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
        }
        return java.util.regex.Pattern.compile(regex.toString(), java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL)
                .matcher(value).matches();
    }

    /** The text with the HTML special characters & < > " ' written as entities. */
    static String toSafeString(String s) {
        if (s == null)
            return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Appends s as a JSON string literal, escaping its special characters when escape is set. */
    static void appendQuoted(String s, boolean escape, StringBuilder sb) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (escape && (c == '"' || c == '\\'))
                sb.append('\\').append(c);
            else if (escape && c < 0x20)
                sb.append(String.format("\\u%04x", (int) c));
            else
                sb.append(c);
        }
        sb.append('"');
    }

    /** Copies each of from's values into to where overwrite is set or to has no text there. */
    static void copyFields(NamedValueSink from, NamedValueSink to, boolean overwrite) {
        for (String name : from.names())
            if (overwrite || to.get(name) == null)
                to.set(name, from.getObject(name));
    }

    /** The map's keys in order, ignoring case when ignoreCase is set. */
    static String[] sortedKeys(Map<String, ?> map, boolean ignoreCase) {
        String[] keys = map.keySet().toArray(new String[0]);
        Arrays.sort(keys, ignoreCase ? String.CASE_INSENSITIVE_ORDER : null);
        return keys;
    }

    /** Text as a date: empty text gives defaultValue; a null pattern reads any known form. */
    static DateTimeValue parseDate(String text, DateTimeValue defaultValue, String pattern) throws ConversionException {
        if (isNullOrEmpty(text))
            return defaultValue;
        return pattern == null ? DateTimeValue.parse(text) : DateTimeValue.parseExact(text, pattern);
    }

    private static ConversionException notNumeric(String s) {
        return ErrorFactory.create("ParseException", "Error parsing numeric value [{0}].", new Object[]{s});
    }

    static int toInt(String s, int defaultValue) throws ConversionException {
        return (int) toWhole(s, defaultValue, null, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    static long toLong(String s, long defaultValue) throws ConversionException {
        return toWhole(s, defaultValue, null, Long.MIN_VALUE, Long.MAX_VALUE);
    }

    static double toDouble(String s, double defaultValue) throws ConversionException {
        if (isNullOrEmpty(s))
            return defaultValue;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw notNumeric(s);
        }
    }

    static float toFloat(String s, float defaultValue) throws ConversionException {
        return (float) toDouble(s, defaultValue);
    }

    /**
     * A whole number; with a locale it is read in that locale's form ("1.234" in German is 1234).
     * Without one only plain digits with an optional sign are read.
     */
    private static long toWhole(String s, long defaultValue, Locale locale, long min, long max)
            throws ConversionException {
        if (isNullOrEmpty(s))
            return defaultValue;
        Number n;
        if (locale == null) {
            try {
                n = Long.parseLong(s.trim());
            } catch (NumberFormatException e) {
                throw notNumeric(s);
            }
        } else {
            n = parseLocalized(s, locale);
            if (n.doubleValue() != n.longValue())
                throw notNumeric(s);
        }
        if (n.longValue() < min || n.longValue() > max)
            throw notNumeric(s);
        return n.longValue();
    }

    private static Number parseLocalized(String s, Locale locale) throws ConversionException {
        String text = s.trim();
        ParsePosition pos = new ParsePosition(0);
        Number n = NumberFormat.getInstance(locale).parse(text, pos);
        if (n == null || pos.getIndex() != text.length())
            throw notNumeric(s);
        return n;
    }

    static byte toLocalizedByte(String s, byte defaultValue, Locale locale) throws ConversionException {
        return (byte) toWhole(s, defaultValue, locale, Byte.MIN_VALUE, Byte.MAX_VALUE);
    }

    static short toLocalizedShort(String s, short defaultValue, Locale locale) throws ConversionException {
        return (short) toWhole(s, defaultValue, locale, Short.MIN_VALUE, Short.MAX_VALUE);
    }

    static int toLocalizedInt(String s, int defaultValue, Locale locale) throws ConversionException {
        return (int) toWhole(s, defaultValue, locale, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    static long toLocalizedLong(String s, long defaultValue, Locale locale) throws ConversionException {
        return toWhole(s, defaultValue, locale, Long.MIN_VALUE, Long.MAX_VALUE);
    }

    static double toLocalizedDouble(String s, double defaultValue, Locale locale) throws ConversionException {
        return isNullOrEmpty(s) ? defaultValue : parseLocalized(s, locale).doubleValue();
    }

    static float toLocalizedFloat(String s, float defaultValue, Locale locale) throws ConversionException {
        return (float) toLocalizedDouble(s, defaultValue, locale);
    }

    /** Lenient: text that is no whole number gives defaultValue. */
    static int parseInt(String s, int defaultValue) {
        try {
            return toInt(s, defaultValue);
        } catch (ConversionException e) {
            return defaultValue;
        }
    }

    /** Lenient: text that is no number gives defaultValue. */
    static double parseDouble(String s, double defaultValue) {
        try {
            return toDouble(s, defaultValue);
        } catch (ConversionException e) {
            return defaultValue;
        }
    }

    /** true/yes/on/1 and false/no/off/0, ignoring case; anything else gives defaultValue. */
    static boolean toBoolean(String s, boolean defaultValue) {
        String v = normalize(s).toLowerCase(Locale.ROOT);
        if (v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1"))
            return true;
        if (v.equals("false") || v.equals("no") || v.equals("off") || v.equals("0"))
            return false;
        return defaultValue;
    }

    /** A whole number: an optional '-' and digits. */
    static boolean isNumeric(String s) {
        return s != null && s.matches("-?\\d+");
    }

    /** The shortest text of the number, with no ".0" for whole values: 3.5 gives "3.5", 3.0 gives "3". */
    static String formatDouble(double d) {
        if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15)
            return Long.toString((long) d);
        return Double.toString(d);
    }

    static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static byte[] getBytes(String s, String charset) {
        return s.getBytes(Charset.forName(charset));
    }

    /** The bytes as Base64 text. */
    static String bytesToString(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** Base64 text as bytes; text that is not Base64 throws IllegalArgumentException. */
    static byte[] decodeBase64(String s) {
        return Base64.getDecoder().decode(s.trim());
    }

    /** Hexadecimal digits (as ASCII bytes) as the bytes they spell. */
    static byte[] decodeHex(byte[] hex) {
        if (hex.length % 2 != 0)
            throw new IllegalArgumentException("Odd number of hexadecimal digits.");
        byte[] out = new byte[hex.length / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex[2 * i], 16), lo = Character.digit(hex[2 * i + 1], 16);
            if (hi < 0 || lo < 0)
                throw new IllegalArgumentException("Invalid hexadecimal digit.");
            out[i] = (byte) (hi * 16 + lo);
        }
        return out;
    }
}
