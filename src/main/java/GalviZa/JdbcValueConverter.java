/*
 * Static helpers that turn driver values into JDBC types: Timestamp, Date, Time, UUID, byte arrays
 * and strings. Each helper returns null for null input. The date helpers accept DateTimeValue and
 * the standard Java date classes, and unrecognised types fall back to a fixed value or null.
 */
package GalviZa;

import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.UUID;

/**
 * Converts driver values to JDBC value types.
 */
class JdbcValueConverter {

	public static Timestamp toTimestamp(Object value)
			throws ConversionException {

		if (value == null) {
			return null;
		} else if (value instanceof DateTimeValue) {
			DateTimeValue dt = (DateTimeValue) value;
			Timestamp ts = new Timestamp(dt.toDate().getTime());
			// Ticks are 100 ns units; keep the sub-second part as nanoseconds.
			int ns = (int) (dt.getTicks() % 10000000L) * 100;
			// For example, ticks ending in 1234567 give 123456700 ns. A negative tick count leaves
			// a negative remainder, and adding one second's worth of nanoseconds moves it into the
			// range 0 to 999999999.
			if (ns < 0)
				ns += 1000000000;
			// setNanos replaces the fraction of a second taken from the Date, so the result keeps
			// the full 100 ns resolution of the ticks.
			ts.setNanos(ns);
			return ts;

		} else if (value instanceof Timestamp) {
			return (Timestamp) value;
		} else if (value instanceof java.util.Date) {
			return new java.sql.Timestamp(((java.util.Date) value).getTime());
		}

		// Any other type gets a fixed value from the deprecated field constructor, which reads
		// year 1 as 1901 and month 1 as February.
		return new java.sql.Timestamp(1, 1, 1, 0, 0, 0, 0);
	}

	public static java.sql.Date toSqlDate(Object value)
			throws ConversionException {
		if (value == null) {
			return null;
		}
		if (value instanceof DateTimeValue) {
			return new java.sql.Date(((DateTimeValue) value).toDate().getTime());
		} else if (value instanceof java.sql.Date) {
			return (java.sql.Date) value;
		} else if (value instanceof java.util.Date) {
			return new java.sql.Date(((java.util.Date) value).getTime());
		}

		// Any other type gets Date(0), the epoch instant.
		return new java.sql.Date(0);
	}

	public static Time toSqlTime(Object value) throws ConversionException {
		if (value == null) {
			return null;
		}
		// Dividing by 10000 turns 100 ns ticks into milliseconds and drops any remainder below one
		// millisecond.
		if (value instanceof DateTimeValue) {
			// Ticks since 0001-01-01 converted to milliseconds since 1970-01-01.
			return new Time(
					(((DateTimeValue) value).getTicks() - 621355968000000000L) / 10000);
		} else if (value instanceof TimeParts) {
			return ((TimeParts) value).toTime();
		} else if (value instanceof Time) {
			return (Time) value;
		} else if (value instanceof java.util.Date) {
			return new Time(((java.util.Date) value).getTime());
		}
		return new Time(0);
	}

	public static UUID toUuid(Object value) throws ConversionException {
		if (value == null) {
			return null;
		} else if (value instanceof byte[] && ((byte[]) value).length == 16) {
			byte[] binary = (byte[]) value;
			// Bytes 0 to 7 build the high half in big-endian order. Each mask strips the sign bits
			// that the long cast copies from negative bytes, so a byte 7 of -1 adds only 0xff.
			long mostSigBits = (((long) binary[0] << 56) & 0xff00000000000000L)
					| (((long) binary[1] << 48) & 0x00ff000000000000L)
					| (((long) binary[2] << 40) & 0x0000ff0000000000L)
					| (((long) binary[3] << 32) & 0x000000ff00000000L)
					| (((long) binary[4] << 24) & 0x00000000ff000000L)
					| (((long) binary[5] << 16) & 0x0000000000ff0000L)
					| (((long) binary[6] << 8) & 0x000000000000ff00L)
					| (((long) binary[7]) & 0x00000000000000ffL);

			// Bytes 8 to 15 build the low half in the same way.
			long leastSigBits = (((long) binary[8] << 56) & 0xff00000000000000L)
					| (((long) binary[9] << 48) & 0x00ff000000000000L)
					| (((long) binary[10] << 40) & 0x0000ff0000000000L)
					| (((long) binary[11] << 32) & 0x000000ff00000000L)
					| (((long) binary[12] << 24) & 0x00000000ff000000L)
					| (((long) binary[13] << 16) & 0x0000000000ff0000L)
					| (((long) binary[14] << 8) & 0x000000000000ff00L)
					| (((long) binary[15]) & 0x00000000000000ffL);

			return new UUID(mostSigBits, leastSigBits);
		} else if (value instanceof String) {
			// UUID.fromString throws IllegalArgumentException for text that is not in the
			// hyphenated form.
			return UUID.fromString((String) value);
		} else {
			return null;
		}
	}

	public static byte[] toBytes(Object value) throws SQLException {
		// An empty string counts as absent, just like null.
		if ((value == null) || value.equals("")) {
			return null;
		} else if (value instanceof byte[]) {
			// The caller gets the same array, not a copy.
			return (byte[]) value;
		} else {
			return StringUtils.decodeBase64(value.toString());
		}
	}

	public static String toStringValue(Object value)
			throws ConversionException {

		if (value == null) {
			return null;
		} else {
			if (value instanceof String) {
				return (String) value;
			}
			return String.valueOf(value);
		}
	}
}
