/*
 * Exercises the shared ValueConverter, which turns text into values for a java.sql.Types code and
 * formats values back to text. It also covers the StringUtils number readers, DateTimeValue
 * parsing and arithmetic, TimeParts, ObjectConverter, JdbcValueConverter and DateValueCaster. Each
 * test builds an input, runs one conversion and compares the result or the exception message. Only
 * convertersFollowTheirSettings builds converters from a ConnectionSettings; the other tests share
 * one instance field that no test reconfigures.
 */
package GalviZa;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.TimeZone;
import java.util.UUID;
import org.junit.jupiter.api.Test;

class CoreConversionTest {
    /**
     * Every test reads the static ValueConverter.instance, so a setting changed on it in one test
     * would carry into the others.
     */
    private final ValueConverter vc = ValueConverter.instance;

    @Test
    void convertsTextToEachJdbcTypeAndBack() throws Exception {
        // The third argument is a scale. 0 leaves results unrounded, 2 rounds to two decimals, and
        // -1 keeps the text's own scale, as the DECIMAL checks below show.
        assertEquals("abc", vc.convertValue("abc", Types.VARCHAR, 0));
        assertEquals(42, vc.convertValue("42", Types.INTEGER, 0));
        // Boolean text counts as a number: "true" becomes 1 here and 1.0 for DOUBLE below. The
        // grouping comma in "1,234" is dropped.
        assertEquals(1, vc.convertValue("true", Types.INTEGER, 0));
        assertEquals(1234, vc.convertValue("1,234", Types.INTEGER, 0));
        // Values beyond int range need BIGINT, which returns a Long. SMALLINT and TINYINT return
        // Short and Byte, so the casts on the expected side are needed for equals to match.
        assertEquals(9000000000L, vc.convertValue("9000000000", Types.BIGINT, 0));
        assertEquals((short) -5, vc.convertValue("-5", Types.SMALLINT, 0));
        assertEquals((byte) 7, vc.convertValue("7", Types.TINYINT, 0));
        // Scale 2 turns "1.005" into 1.01 for DOUBLE, while DECIMAL below turns "2.345" into 2.34,
        // so the two types do not treat a trailing 5 the same way.
        assertEquals(1.01, vc.convertValue("1.005", Types.DOUBLE, 2));
        assertEquals(1.0, vc.convertValue("true", Types.DOUBLE, 0));
        assertEquals(2.5f, vc.convertValue("2.5", Types.FLOAT, 0));
        // BigDecimal.equals also compares scale, so the result must carry exactly scale 2.
        assertEquals(new BigDecimal("2.34"), vc.convertValue("2.345", Types.DECIMAL, 2));
        // The parallel stream sends even i to the shared instance and odd i to this copy, 20000
        // conversions in all, and every result must equal the input text as a BigDecimal. For
        // example, i = 7 converts "7.25" through the copy.
        ValueConverter copy = vc.copy();
        assertTrue(java.util.stream.IntStream.range(0, 20000).parallel().allMatch(i -> {
            try {
                // Scale -1 keeps the text's scale, so "7.25" must come back with scale 2 for
                // equals to hold.
                return new BigDecimal(i + ".25").equals((i % 2 == 0 ? vc : copy).convertValue(i + ".25", Types.DECIMAL, -1));
            } catch (ConversionException e) {
                // IntPredicate cannot throw the checked ConversionException, so a failure turns
                // into false and makes allMatch fail.
                return false;
            }
        }));
        // compareTo ignores scale, so exponent text such as "1.5e+3" passes whatever scale the
        // converter picks for 1500.
        assertEquals(0, new BigDecimal("1500").compareTo((BigDecimal) vc.convertValue("1.5e+3", Types.NUMERIC, -1)));
        assertEquals(true, vc.convertValue("yes", Types.BOOLEAN, 0));
        // For BINARY the text is Base64, so "AQID" gives the bytes 1, 2, 3. formatValue below
        // writes them back the same way.
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) vc.convertValue("AQID", Types.BINARY, 0));
        // With type code 66647 the converter returns a java.util.UUID rather than text.
        assertEquals(UUID.fromString("c3b2f8f5-2822-3f7f-b1a5-3cfe31c5e081"),
                vc.convertValue("c3b2f8f5-2822-3f7f-b1a5-3cfe31c5e081", 66647, 0));
        DateTimeValue ts = (DateTimeValue) vc.convertValue("2020-01-02T03:04:05.678", Types.TIMESTAMP, 0);
        assertEquals("2020-01-02 03:04:05.678", ts.format("yyyy-MM-dd HH:mm:ss.fff"));
        DateTimeValue d = (DateTimeValue) vc.convertValue("02/29/2020", Types.DATE, 0);
        // A DATE conversion gives date type 1. Month-first text with the leap day of 2020 is
        // accepted.
        assertEquals(1, d.getDateType());
        // The TIME text reads as days.hours:minutes:seconds.fraction. Day 1 lands on 0001-01-02,
        // and the half second becomes 500 milliseconds, which format(null) leaves out of its
        // default pattern.
        DateTimeValue t = (DateTimeValue) vc.convertValue("1.02:03:04.5", Types.TIME, 0);
        assertEquals("0001-01-02 02:03:04", t.format(null));
        assertEquals(500, t.getMillisecond());
        // ISO-8601 duration text is also read as a TIME: PT3H30M becomes 03:30:00.
        assertEquals("03:30:00", ((DateTimeValue) vc.convertValue("PT3H30M", Types.TIME, 0)).format("HH:mm:ss"));

        // formatValue keeps the BigDecimal scale, so the trailing zero of "1.50" survives.
        assertEquals("1.50", vc.formatValue(new BigDecimal("1.50")));
        assertEquals("AQID", vc.formatValue(new byte[]{1, 2, 3}));
        assertEquals("true", vc.formatValue(true));
    }

    @Test
    void refusesBadNumbersAndDates() {
        // Each message quotes the rejected input in square brackets.
        ConversionException e = assertThrows(ConversionException.class, () -> vc.convertValue("12x", Types.INTEGER, 0));
        assertEquals("Error parsing numeric value [12x].", e.getMessage());
        // The decimal message shows the input upper-cased, [ABC], unlike the numeric message
        // above.
        e = assertThrows(ConversionException.class, () -> vc.convertValue("abc", Types.DECIMAL, 2));
        assertEquals("Error parsing decimal value [ABC].", e.getMessage());
        // Month 13 and day 45 fail to parse rather than rolling over.
        e = assertThrows(ConversionException.class, () -> vc.convertValue("2020-13-45", Types.TIMESTAMP, 0));
        assertEquals("Error parsing date value [2020-13-45].", e.getMessage());
        e = assertThrows(ConversionException.class, () -> vc.convertValue("soon", Types.TIME, 0));
        assertEquals("Error parsing date value [soon].", e.getMessage());
        assertThrows(ConversionException.class, () -> vc.convertValue("not-a-uuid", 66647, 0));
    }

    @Test
    void numberReadersAreStrictOrLenient() throws Exception {
        assertThrows(ConversionException.class, () -> StringUtils.toDouble("1,5", 0));
        assertEquals(7.0, StringUtils.toDouble("", 7));
        assertEquals(7.0, StringUtils.parseDouble("1,5", 7));
        // 99999999999 exceeds int range, so toInt throws instead of overflowing.
        assertThrows(ConversionException.class, () -> StringUtils.toInt("99999999999", 0));
        assertEquals(-1, StringUtils.parseInt("x", -1));
        // With a German locale the dot groups thousands and the comma marks decimals, giving
        // 1234.5.
        assertEquals(1234.5, StringUtils.toLocalizedDouble("1.234,5", 0, java.util.Locale.GERMANY));
        // matchesPattern ignores case here, and % spans "ers" to match "Orders_2020".
        assertTrue(StringUtils.matchesPattern("Orders_2020", "ord%_2020"));
        // "ord?" does not match the six-letter "Orders", so ? does not behave like %.
        assertFalse(StringUtils.matchesPattern("Orders", "ord?"));
    }

    @Test
    void convertersFollowTheirSettings() throws Exception {
        // The client converter is built first and not used again after the later keys are set on
        // the same settings object.
        ConnectionSettings s = new ConnectionSettings();
        s.set("convertdatetimetogmt", "true");
        s.set("BooleanAsBit", "true");
        s.set("DateStringFormat", "dd.MM.yyyy");
        ValueConverter client = ValueConverter.forClientSettings(s);
        // BooleanAsBit makes formatValue write true as "1".
        assertEquals("1", client.formatValue(true));
        DateTimeValue v = DateTimeValue.parseExact("2020-05-06 07:08:09 +02:00", "yyyy-MM-dd HH:mm:ss zzz");
        // convertdatetimetogmt shifts the +02:00 value to GMT, so 07:08:09 is written as 05:08:09
        // with a +00:00 offset and three millisecond digits.
        assertEquals("2020-05-06T05:08:09.000+00:00", client.formatValue(v));
        assertEquals("06.05.2020", client.formatValue(ValueConverter.createDate(2020, 5, 6)));

        s.set("PreferredDateFormats", "dd.MM.yyyy HH:mm");
        s.set("defaulttimestampscale", "1");
        s.set("UseRSBTime", "true");
        s.set("ReplaceInvalidTypesWithNull", "true");
        ValueConverter server = ValueConverter.forServerSettings(s);
        // PreferredDateFormats lets the server converter read day-first text with the dd.MM.yyyy
        // HH:mm pattern.
        DateTimeValue p = (DateTimeValue) server.convertValue("06.05.2020 07:08", Types.TIMESTAMP, 0);
        assertEquals("2020-05-06 07:08", p.format("yyyy-MM-dd HH:mm"));
        // defaulttimestampscale 1 keeps one fractional digit, so .456 seconds becomes 400
        // milliseconds.
        assertEquals(400, ((DateTimeValue) server.convertValue("2020-01-01 00:00:00.456", Types.TIMESTAMP, 0)).getMillisecond());
        // With UseRSBTime the TIME result prints its own text form, which keeps the single
        // fraction digit.
        assertEquals("10:11:12.5", server.convertValue("10:11:12.5", Types.TIME, 0).toString());
        // ReplaceInvalidTypesWithNull turns the failed INTEGER parse into null instead of an
        // exception.
        assertNull(server.convertValue("x", Types.INTEGER, 0));
        ConnectionSettings n = new ConnectionSettings();
        n.set("replaceinvaliddateswithnull", "true");
        // With replaceinvaliddateswithnull, an invalid date yields null for both DATE and
        // TIMESTAMP, where the default converter throws.
        ValueConverter lenient = ValueConverter.forServerSettings(n);
        assertNull(lenient.convertValue("2020-13-45", Types.DATE, 0));
        assertNull(lenient.convertValue("2020-13-45", Types.TIMESTAMP, 0));
    }

    @Test
    void parsesAndFormatsDates() throws Exception {
        DateTimeValue v = new DateTimeValue(2021, 2, 3, 16, 5, 6, 7);
        // Seven f digits print 7 ms as 0070000, and hour 16 prints as 04 with PM under hh and a.
        assertEquals("Wed, February 03 21 04:05:06.0070000 PM", v.format("ddd, MMMM dd yy hh:mm:ss.fffffff a"));
        // The ctime form pads a one-digit day with a space.
        assertEquals("Wed Feb  3 16:05:06 2021", v.toCtimeString());
        // Wednesday is day 3, so the count starts at Sunday as 0.
        assertEquals(3, v.getDayOfWeek());
        assertEquals(6, v.getWeekNumber());
        // 2021-02-03 plus one month is 2021-03-03, and four days back gives 2021-02-27.
        v.addMonths(1);
        v.addDays(-4);
        assertEquals("2021-02-27", v.toDateString());
        DateTimeValue jan31 = new DateTimeValue(2021, 1, 31);
        // January 31 plus one month clamps to the last day of February instead of spilling into
        // March.
        jan31.addMonths(1);
        assertEquals("2021-02-28", jan31.toDateString());
        // The constructor rolls an out-of-range day forward, so 30 February 2021 becomes 2 March.
        assertEquals("2021-03-02", new DateTimeValue(2021, 2, 30).toDateString());
        // With unit 0, diff counts days: 31 days of January plus 29 of leap-year February give 60.
        assertEquals(60, new DateTimeValue(2020, 3, 1).diff(new DateTimeValue(2020, 1, 1), 0));

        DateTimeValue z = DateTimeValue.parse("2020-01-02T10:00:00Z");
        // The Z suffix makes the text UTC, so getTime returns epoch milliseconds for
        // 2020-01-02T10:00Z.
        assertEquals(1577959200000L, z.getTime());
        // A GMT+2 zone moves the wall clock two hours ahead, and zzz prints the offset.
        assertEquals("2020-01-02 12:00 +02:00", z.format("yyyy-MM-dd HH:mm zzz", TimeZone.getTimeZone("GMT+2")));
        // parse with false reads offset-free text as the same UTC instant.
        assertEquals(1577959200000L, DateTimeValue.parse("2020-01-02 10:00:00", false).getTime());
        assertEquals("2020-03-04 05:06", DateTimeValue.parse("3/4/2020 5:06:00 AM").format("yyyy-MM-dd HH:mm"));
        assertEquals(-1, DateTimeValue.parse("2020-01-01").compareTo(DateTimeValue.parse("2020-01-02")));
        // parseExact needs the separators to match the pattern, so slashes fail against dashes.
        assertThrows(ConversionException.class, () -> DateTimeValue.parseExact("2020/01/02", "yyyy-MM-dd"));

        // Settings from newSettings start strict and refuse 12-hour text. Clearing strict lets
        // "10:05 PM" become 22:05:00.
        TimeParts.TimeValueSettings strict = TimeParts.newSettings();
        assertEquals("22:05:00", TimeParts.parse("22:05:00", strict).toString());
        assertThrows(ConversionException.class, () -> TimeParts.parse("10:05 PM", strict));
        strict.strict = false;
        assertEquals("22:05:00", TimeParts.parse("10:05 PM", strict).toString());
        assertEquals(Types.TIME, DefaultDates.typeCode("TIME"));
    }

    @Test
    void convertsObjects() throws Exception {
        ObjectConverter oc = new ObjectConverter();
        // Each toX call takes a default, which is returned for null input.
        assertEquals(12, oc.toInt("12", 0));
        assertEquals(5, oc.toInt(null, 5));
        // A double narrows to long by dropping the fraction, so 3.9 becomes 3.
        assertEquals(3L, oc.toLong(3.9, 0));
        assertEquals(1.0, oc.toDouble(true, 0));
        assertEquals(new BigDecimal("2.5"), oc.toDecimal(2.5, null));
        assertEquals(BigDecimal.ONE, oc.toDecimal(true, null));
        // Zero reads as false despite the true default, and "on" reads as true.
        assertFalse(oc.toBoolean(0L, true));
        assertTrue(oc.toBoolean("on", false));
        assertArrayEquals(new byte[]{9}, oc.toBytes((byte) 9, null));
        assertEquals("2.5", oc.toStringValue(2.5, null));
        // A java.util.Date converts to its epoch milliseconds; 86400000 is one day.
        assertEquals(86400000L, oc.toLong(new java.util.Date(86400000L), 0));
        assertEquals(7, oc.convert("7", Types.INTEGER, 0, null));
        assertEquals("2010-05-06", oc.toDateValue("2010-05-06", null).format("yyyy-MM-dd"));
        assertEquals(new BigDecimal("1.25"), oc.convert(1.25, Types.DECIMAL, -1, null));
        // The time of day 01:02:03.004 lands on the first day of year 1.
        DateTimeValue fromTime = oc.toDateTime(TimeParts.of(1, 2, 3, 4), null);
        assertEquals("0001-01-01 01:02:03.004", fromTime.format("yyyy-MM-dd HH:mm:ss.fff"));
        Exception e = assertThrows(ConversionException.class, () -> oc.toInt(new Object(), 0));
        assertEquals("It doesn't support to convert the 'class java.lang.Object' to 'Integer'.", e.getMessage());
    }

    @Test
    void givesJdbcValues() throws Exception {
        // Nanos trace: 123 ms is 123000000 ns, and 4567 ticks of 100 ns add 456700, giving
        // 123456700.
        DateTimeValue v = DateTimeValue.fromMillis(86400123L, true);
        v.setTicks(4567);
        assertEquals(123456700, JdbcValueConverter.toTimestamp(v).getNanos());
        // The java.sql Date and Time results keep the whole millisecond value.
        assertEquals(86400123L, JdbcValueConverter.toSqlDate(v).getTime());
        assertEquals(86400123L, JdbcValueConverter.toSqlTime(v).getTime());
        // A value that is not a date, such as the Integer 42, gives a date at epoch 0.
        assertEquals(0, JdbcValueConverter.toSqlDate(42).getTime());
        byte[] raw = new byte[16];
        raw[0] = (byte) 0x80;
        raw[15] = 1;
        // The 16 bytes are read big-endian, so byte 0 becomes the top of the most significant half
        // and byte 15 the bottom of the least significant half.
        assertEquals(UUID.fromString("80000000-0000-0000-0000-000000000001"), JdbcValueConverter.toUuid(raw));
        // A 3-byte array yields null rather than an exception.
        assertNull(JdbcValueConverter.toUuid(new byte[3]));
        assertArrayEquals(new byte[]{1, 2, 3}, JdbcValueConverter.toBytes("AQID"));
        // Empty Base64 text gives null, not an empty array.
        assertNull(JdbcValueConverter.toBytes(""));
        assertEquals("12", JdbcValueConverter.toStringValue(12));
    }

    @Test
    void castsDateColumnsToText() throws Exception {
        QueryInfo info = new QueryInfo();
        DateValueCaster caster = new DateValueCaster();
        // With a fresh QueryInfo the cast writes only the date part of the UTC instant.
        assertEquals("2020-01-02", caster.cast(DateTimeValue.parse("2020-01-02T23:30:00Z"), info));
        info.dateFormat = "dd/MM/yyyy HH:mm";
        info.timeZone = TimeZone.getTimeZone("GMT+1");
        // In GMT+1, 23:30 UTC on January 2 is 00:30 on January 3, so the zone is applied before
        // formatting.
        assertEquals("03/01/2020 00:30", caster.cast(DateTimeValue.parse("2020-01-02T23:30:00Z"), info));
        // java.sql.Date is accepted too; epoch 0 is 01:00 in GMT+1.
        assertEquals("01/01/1970 01:00", caster.cast(new java.sql.Date(0), info));
        assertNull(caster.cast(null, info));
        // A String is refused, and the message ends with the class of the given object.
        Exception e = assertThrows(ConversionException.class, () -> caster.cast("2020-01-02", info));
        assertTrue(e.getMessage().endsWith("object type(java.lang.String)"));
    }
}
