/*
 * Calls each SQL function by looking it up through SqlFunction.find and evaluating it with one
 * fixed context, then checks its results and error messages. The cases cover string, numeric,
 * JSON, cast, date, hashing and HTML-formatting functions. They also cover null arguments, wrong
 * argument counts and multi-valued arguments. Lookup ignores case, as space and SPACE find the
 * same function, and an unknown name gives null.
 */
package GalviZa;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

/** The SQL functions, each called by its SQL name as a query calls it. */
class SqlFunctionsTest {
    /**
     * One context, with an empty map and default settings, serves every call in a test.
     */
    private final EvaluationContext ctx = new EvaluationContext(null, new HashMap<>(), new ConnectionSettings());

    private Object call(String name, Object... args) throws Exception {
        return SqlFunction.find(name).evaluate(ctx, args);
    }

    private void fails(String message, String name, Object... args) {
        // Expected errors must be ConversionException with exactly this message.
        assertEquals(message, assertThrows(ConversionException.class, () -> call(name, args)).getMessage());
    }

    private static DateTimeValue date(Object value) {
        return (DateTimeValue) value;
    }

    @Test
    void space() throws Exception {
        // SPACE returns that many spaces, and a null count gives null. With no argument, the
        // message states the allowed range of counts.
        assertEquals("   ", call("space", 3));
        assertNull(call("SPACE", (Object) null));
        fails("The function SPACE takes 1 to 1 arguments.", "SPACE");
    }

    @Test
    void positionIsOneBased() throws Exception {
        // POSITION(needle, text) is one-based: lo starts at character 4 of hello. A needle that is
        // absent gives 0.
        assertEquals(4, call("POSITION", "lo", "hello"));
        assertEquals(0, call("POSITION", "zz", "hello"));
        assertNull(call("POSITION", null, "hello"));
    }

    @Test
    void modTakesTheWidestType() throws Exception {
        // MOD keeps int operands as int, 7 mod 3 = 1. A double operand makes the result double:
        // 7.5 mod 2 = 1.5.
        assertEquals(1, call("MOD", 7, 3));
        assertEquals(1.5d, call("MOD", 7.5d, 2));
        assertNull(call("MOD", 7, null));
    }

    @Test
    void split() throws Exception {
        // SPLIT(text, separator, n) picks the first piece for n = 1 and the last for n = -1. An
        // empty separator, or an n past the number of pieces, gives null.
        assertEquals("c", call("SPLIT", "a,b,c", ",", -1));
        assertEquals("a", call("SPLIT", "a,b,c", ",", 1));
        assertNull(call("SPLIT", "a,b,c", "", 1));
        assertNull(call("SPLIT", "a,b,c", ",", 5));
    }

    @Test
    void indexOfIsZeroBased() throws Exception {
        // INDEXOF is zero-based: the first l in hello is at 2, and a search starting at 3 finds
        // the l at 3.
        assertEquals(2, call("INDEXOF", "hello", "l"));
        assertEquals(3, call("INDEXOF", "hello", "l", 3));
        assertEquals(-1, call("INDEXOF", "hello", "z"));
        assertNull(call("INDEXOF", null, "l"));
    }

    @Test
    void trimRemovesASetOfCharacters() throws Exception {
        // TRIM(mode, set, text) strips any character of the set, not the set as a sequence, so
        // xyaxyx becomes a. The mode ignores case. With only two arguments, the second is the
        // text, and spaces are trimmed from the leading side only.
        assertEquals("a", call("TRIM", "BOTH", "xy", "xyaxyx"));
        assertEquals("12", call("TRIM", "trailing", "0", "1200"));
        assertEquals("ab ", call("TRIM", "LEADING", "  ab "));
        fails("The first parameter of function TRIM is invalid. The possible values are 'LEADING', 'TRAILING' or 'BOTH'.",
                "TRIM", "MIDDLE", "x");
    }

    @Test
    void jsonSumOnTextAndOnDocument() throws Exception {
        // [x] in a path runs over every array item, so 1 + 2.5 = 3.5, while [1] picks only the
        // second item. A JsonDocument works like text. A scalar document with no path sums to
        // itself, and empty text gives null.
        assertEquals(3.5d, call("JSON_SUM", "{\"items\":[{\"p\":1},{\"p\":2.5}]}", "$.items[x].p"));
        assertEquals(3.0d, call("JSON_SUM", new JsonDocument("{\"a\":[1,2]}"), "$.a[x]"));
        assertEquals(5.0d, call("JSON_SUM", new JsonDocument("5")));
        assertEquals(2.5d, call("JSON_SUM", "{\"items\":[{\"p\":1},{\"p\":2.5}]}", "$.items[1].p"));
        fails("The value x is not a numeric.", "JSON_SUM", "{\"a\":[\"x\"]}", "$.a[x]");
        assertNull(call("JSON_SUM", "", "$.a[x]"));
    }

    @Test
    void castToEachType() throws Exception {
        // Integer targets drop the fraction towards zero: 12.7 gives 12, -12.7 gives -12, and 7.9
        // gives 7 as a short. Decimal(5, 2) rounds 123.456 to 123.46.
        assertEquals(12, call("CAST", "12.7", "int"));
        assertEquals(new BigDecimal("123.46"), call("CAST", "123.456", "decimal", 5, 2));
        assertEquals(-12L, call("CAST", "-12.7", "bigint"));
        assertEquals((short) 7, call("CAST", "7.9", "smallint"));
        assertEquals("12", call("CAST", 12, "varchar"));
        assertEquals(2.5d, call("CAST", "2.5", "double"));
        assertEquals(Boolean.TRUE, call("CAST", "true", "bit"));
        // date drops the time, and datetime with 0 drops the fraction. uuid splits 32 hex digits
        // into groups of 8-4-4-4-12.
        assertEquals("2024-02-29", date(call("CAST", "2024-02-29 10:11:12", "date")).toDateString());
        assertEquals("2024-02-29 10:11:12", date(call("CAST", "2024-02-29 10:11:12.345", "datetime", 0)).format(null));
        assertEquals("10:11:12", date(call("CAST", "10:11:12", "time")).format("HH:mm:ss"));
        assertEquals("0123abcd-0000-0000-0000-000000000000", call("CAST", "0123abcd000000000000000000000000", "uuid"));
        fails("Unknown datatype: blob.", "CAST", "1", "blob");
        fails("varbinary is not supported as a target type for CAST.", "CAST", "1", "varbinary");
        // A scale of 3 exceeds a precision of 2. The value 123.4 needs three integer digits, so
        // precision 2 fails, and precision 4 with scale 2 leaves only two integer digits, so the
        // scale fails.
        fails("The scale should be less than or equal to the precision.", "CAST", "1", "decimal", 2, 3);
        fails("The precision '2' specified in the CAST function is invalid.", "CAST", "123.4", "decimal", 2);
        fails("The scale '2' specified in the CAST function is invalid.", "CAST", "123.4", "decimal", 4, 2);
        fails("The value 'x' can't be cast to INTEGER.", "CAST", "x", "int");
    }

    @Test
    void sysDateTimeIsNow() throws Exception {
        long before = DateTimeValue.now().getTicks();
        // The result can be no earlier than a reading of now taken before the call.
        assertTrue(date(call("SYSDATETIME")).getTicks() >= before);
        fails("The function SYSDATETIME takes 0 to 0 arguments.", "SYSDATETIME", 1);
    }

    @Test
    void rowNumberIsVolatile() throws Exception {
        // _ROW_NUMBER_ gives -1 with this context and is marked volatile.
        assertEquals(-1, call("_ROW_NUMBER_"));
        assertTrue(SqlFunction.find("_ROW_NUMBER_").isVolatile());
    }

    @Test
    void makeDate() throws Exception {
        // MAKEDATE(year, dayOfYear): day 60 of a leap year is the last day of February, and year
        // 20 gives the same result as 2020. A day of 0 or a non-numeric year gives null.
        assertEquals("2020-02-29", date(call("MAKEDATE", 2020, 60)).toDateString());
        assertEquals("2020-01-01", date(call("MAKEDATE", 20, 1)).toDateString());
        assertNull(call("MAKEDATE", 2020, 0));
        assertNull(call("MAKEDATE", "abc", 1));
    }

    @Test
    void hashBytes() throws Exception {
        // The algorithm name ignores case, and the bytes are the standard SHA-256 and MD5 digests
        // of abc. Numeric input is rejected, and an unknown algorithm gives null.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                HexFormat.of().formatHex((byte[]) call("HASHBYTES", "SHA2_256", "abc")));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HexFormat.of().formatHex((byte[]) call("HASHBYTES", "md5", "abc")));
        fails("The parameter is not valid for function HASHBYTES. Only string or binary inputs are accepted.",
                "HASHBYTES", "md5", 12);
        assertNull(call("HASHBYTES", "crc", "abc"));
    }

    @Test
    void smallDateTimeFromParts() throws Exception {
        // The seconds are always zero in the result, and month 13 is rejected.
        assertEquals("2024-02-29 13:45:00", date(call("SMALLDATETIMEFROMPARTS", 2024, 2, 29, 13, 45)).format(null));
        fails("Month is not a valid value.", "SMALLDATETIMEFROMPARTS", 2024, 13, 1, 0, 0);
    }

    @Test
    void dateFormat() throws Exception {
        // Format codes use percent signs, with %i for minutes; the seconds of the input are left
        // out because no code asks for them. Text that cannot be parsed as a date gives null.
        assertEquals("2024-03-05 09:05", call("DATE_FORMAT", "2024-03-05 09:05:07", "%Y-%m-%d %H:%i"));
        fails("The format '%D' in DATE_FORMAT function is not yet supported.", "DATE_FORMAT", "2024-03-05", "%D");
        assertNull(call("DATE_FORMAT", "no date", "%Y"));
    }

    @Test
    void datePart() throws Exception {
        // DATEPART returns text. For the sample day, weekday is 6 by default and 5 when datefirst
        // is 1. An early January day can fall in ISO week 53 of the previous year.
        assertEquals("2", call("DATEPART", "quarter", "2024-05-17"));
        assertEquals("6", call("DATEPART", "weekday", "2024-05-17"));
        assertEquals("5", call("DATEPART", "weekday", "2024-05-17", 1));
        assertEquals("53", call("DATEPART", "iso_week", "2021-01-03"));
        assertThrows(InvalidDatePartException.class, () -> call("DATEPART", "fortnight", "2024-05-17"));
        fails("The datefirst parameter must be an integer from 1 to 7.", "DATEPART", "day", "2024-05-17", 9);
    }

    @Test
    void dateAdd() throws Exception {
        // DATEADD(date, interval, n, format) carries across the month end when three days are
        // added, and it rejects week as an interval.
        assertEquals("2024-02-02", call("DATEADD", "2024-01-30", "day", 3, "yyyy-MM-dd"));
        fails("Wrong interval specified.", "DATEADD", "2024-01-30", "week", 3, "yyyy-MM-dd");
    }

    @Test
    void textFormatters() throws Exception {
        // INITCAP upper-cases only the first character and leaves the rest as given, and null
        // gives an empty string. SAFESTRING and SPAN escape angle brackets as entities. SPAN
        // escapes both the text and the style and needs both arguments.
        assertEquals("HELLO wORLD", call("INITCAP", "hELLO wORLD"));
        assertEquals("", call("INITCAP", (Object) null));
        assertEquals("&lt;b&gt;", call("SAFESTRING", "<b>"));
        assertEquals("", call("SAFESTRING", ""));
        assertEquals("<span style=\"color:red\">Hi</span>", call("SPAN", "Hi", "color:red"));
        assertEquals("<span style=\"a&gt;\">&lt;b&gt;</span>", call("SPAN", "<b>", "a>"));
        fails("You must set one parameter.", "SPAN", "Hi");
    }

    @Test
    void dateFromParts() throws Exception {
        // DATE(year, month, day) accepts strings or numbers and returns year-month-day text. A
        // non-numeric year or a fourth argument is rejected.
        assertEquals("2024-02-29", call("DATE", "2024", 2, "29"));
        fails("Year is not a valid value.", "DATE", "x", "2", "29");
        fails("You must set three parameters.", "DATE", "2024", "2", "29", "1");
    }

    @Test
    void booleanAnd() throws Exception {
        // BOOLEAN combines its text arguments with AND. With one argument it throws
        // EvaluationException, not ConversionException.
        assertEquals("true", call("BOOLEAN", "true", "true"));
        assertEquals("false", call("BOOLEAN", "true", "false"));
        assertThrows(EvaluationException.class, () -> call("BOOLEAN", "true"));
    }

    @Test
    void absAndExp() throws Exception {
        // ABS returns text, and a non-number gives 0, while EXP rejects a non-number. EXP(1)
        // returns e as text.
        assertEquals("3.5", call("ABS", "-3.5"));
        assertEquals("0", call("ABS", "abc"));
        assertEquals("2.718281828459045", call("EXP", 1));
        fails("EXP: 'abc' is not a valid number.", "EXP", "abc");
        fails("You must set one parameter.", "EXP", "1", "2");
    }

    @Test
    void multiValuedArgumentGivesItsSingleValue() throws Exception {
        // A one-element array stands for its single value. Two elements and zero elements raise
        // different errors.
        assertEquals("A", call("INITCAP", (Object) new String[]{"a"}));
        fails("An array was accessed as a value. Use name# to get the count, or name#1 to reference a value.",
                "INITCAP", (Object) new String[]{"a", "b"});
        fails("The value of the attribute could not be accessed: The attribute does not exist.", "INITCAP", (Object) new String[0]);
    }

    @Test
    void unknownNameFindsNothing() {
        // An unknown name finds nothing, and NoOpFunction has no name.
        assertNull(SqlFunction.find("FOO"));
        assertNull(new NoOpFunction().getName());
    }
}
