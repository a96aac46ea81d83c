/*
 * Converts any value to a decimal, double, long, boolean, date-time or string, or to a target
 * chosen by JDBC and native type codes. Each method also receives a default value next to the
 * value to convert.
 */
package GalviZa;

import java.math.BigDecimal;

/** Converts values of any type to the types the SQL functions work with. */
public interface TypeConverter {
    BigDecimal toDecimal(Object value, BigDecimal defaultValue) throws Exception;

    double toDouble(Object value, double defaultValue) throws Exception;

    long toLong(Object value, long defaultValue) throws Exception;

    boolean toBoolean(Object value, boolean defaultValue) throws Exception;

    DateTimeValue toDateTime(Object value, DateTimeValue defaultValue) throws Exception;

    String toStringValue(Object value, String defaultValue) throws Exception;

    /**
     * Unlike the other methods, convert picks its target from the two type codes rather than from
     * its return type.
     */
    Object convert(Object value, int jdbcType, int nativeType, Object defaultValue) throws Exception;
}
