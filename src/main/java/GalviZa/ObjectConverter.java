/*
 * Converts an arbitrary Java value into one requested target type, with one method per target, all
 * following the same order of checks. A null value always returns the caller's default. A String
 * goes to a ValueConverter with the matching java.sql.Types code. Other known types are cast,
 * narrowed or widened in place, and any other class raises an error built by ErrorFactory. The
 * convert method selects one of these methods from a JDBC type code and sends every other code
 * through a format-then-parse round trip on the same ValueConverter.
 */
package GalviZa;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.UUID;

/**
 * Implementation of the Type Converter class that uses the ValueConverter
 * class to handle the type conversion involved.
 *
 */
public class ObjectConverter implements TypeConverter {

    /**
     * Optional converter for String inputs and for JDBC types convert does not handle itself. It
     * is set only by the constructor and may stay null, in which case getProvider falls back to
     * the shared instance.
     */
    private ValueConverter provider;

    /**
     * Default public constructor.
     *
     */
    public ObjectConverter() {
        // A null provider means every String conversion uses ValueConverter.instance.
        this(null);
    }

    /**
     * Public constructor that provides an instance of a ValueConverter
     * class that is used in cases when the standard conversion routines
     * are not sufficient.
     *
     */
    public ObjectConverter(ValueConverter provider) {
        // The provider is stored as given. Null is allowed and is resolved again on each use by
        // getProvider.
        this.provider = provider;
    }

    /**
     * Returns the Big Decimal value that corresponds to the value supplied.
     */    
    @Override
    public BigDecimal toDecimal(Object value, BigDecimal defaultValue) throws Exception {
        // Integer, Long and Short go through BigDecimal.valueOf(long) and keep scale 0, so Integer
        // 5 gives 5. Byte, Time and Date are first cast to double and go through valueOf(double),
        // so Byte 5 gives 5.0. Float widens to double before valueOf, so 0.1f gives
        // 0.10000000149011612. Time is tested before Date because it is a subclass, although both
        // branches compute the same value.
        if ( value == null ) 
            return defaultValue;
        else if ( value instanceof String ) 
            return (BigDecimal) getProvider().convertValue(value.toString(), java.sql.Types.DECIMAL, -1);
        else if (value instanceof DateTimeValue)
            return BigDecimal.valueOf(((DateTimeValue)value).getTime());
        else if ( value instanceof BigDecimal ) 
            return (BigDecimal) value;
        else if ( value instanceof Double ) 
            return BigDecimal.valueOf(((Double)value).doubleValue());
        else if ( value instanceof Float ) 
            return BigDecimal.valueOf(((Float)value).floatValue());
        else if ( value instanceof Integer ) 
            return BigDecimal.valueOf(((Integer)value).intValue());
        else if ( value instanceof Long ) 
            return BigDecimal.valueOf(((Long)value).longValue());
        else if ( value instanceof Short ) 
            return BigDecimal.valueOf(((Short)value).shortValue());
        else if ( value instanceof Byte ) 
            return BigDecimal.valueOf((double) ((Byte)value).byteValue());
        else if ( value instanceof Boolean ) 
            return ( (Boolean)value ).booleanValue() ? 
                BigDecimal.ONE : BigDecimal.ZERO;
        else if ( value instanceof java.sql.Time ) 
            return BigDecimal.valueOf((double) ((java.sql.Time)value).getTime());
        else if ( value instanceof java.util.Date )
            return BigDecimal.valueOf((double) ((java.util.Date)value).getTime());
        else
            throw ErrorFactory.create("Function", 
                ErrorFactory.format("It doesn't support to convert the '{0}' to '{1}'.", 
                    new Object[] { 
                        value.getClass().toString(), "Decimal" 
                    }), 
                new Object[]{});
    }

    /**
     * Returns the Double value that corresponds to the value supplied.
     */    
    @Override
    public double toDouble(Object value, double defaultValue) throws Exception {
        // Each boxed type unboxes and widens to double. long values above 2^53, such as Date
        // milliseconds or large Long values, may lose their low digits. Boolean maps to 1 or 0. A
        // String is cast from the provider's result, so a null result throws NullPointerException
        // when unboxed.
        if ( value == null ) 
            return defaultValue;
        else if ( value instanceof String ) 
            return (Double) getProvider().convertValue(value.toString(), java.sql.Types.DOUBLE, 0);
        else if (value instanceof DateTimeValue)
            return ((DateTimeValue)value).getTime();
        else if ( value instanceof BigDecimal ) 
            return ((BigDecimal) value).doubleValue();
        else if ( value instanceof Double ) 
            return ((Double)value).doubleValue();
        else if ( value instanceof Float ) 
            return ((Float)value).floatValue();
        else if ( value instanceof Integer ) 
            return ((Integer)value).intValue();
        else if ( value instanceof Long ) 
            return ((Long)value).longValue();
        else if ( value instanceof Short ) 
            return ((Short)value).shortValue();
        else if ( value instanceof Byte ) 
            return ((Byte)value).byteValue();
        else if ( value instanceof Boolean ) 
            return ( (Boolean)value ).booleanValue() ? 1 : 0;
        else if ( value instanceof java.sql.Time ) 
            return ((java.sql.Time)value).getTime();
        else if ( value instanceof java.util.Date )
            return ((java.util.Date)value).getTime();
        else
            throw ErrorFactory.create("Function", 
                ErrorFactory.format("It doesn't support to convert the '{0}' to '{1}'.", 
                    new Object[] { 
                        value.getClass().toString(), "Double" 
                    }), 
                new Object[]{});
    }

    /**
     * Returns the Float value that corresponds to the value supplied.
     */    
    public float toFloat(Object value, float defaultValue) throws Exception {
        // Narrows to float. Double 0.1 becomes the nearest float. int and long values above 2^24
        // can round, so Integer 16777217 gives 16777216.0f.
        if ( value == null ) 
            return defaultValue;
        else if ( value instanceof String ) 
            return (Float) getProvider().convertValue(value.toString(), java.sql.Types.FLOAT, 0);
        else if (value instanceof DateTimeValue)
            return ((DateTimeValue)value).getTime();
        else if ( value instanceof BigDecimal ) 
            return ((BigDecimal) value).floatValue();
        else if ( value instanceof Float ) 
            return ((Float)value).floatValue();
        else if ( value instanceof Double ) 
            return ((Double)value).floatValue();
        else if ( value instanceof Short ) 
            return ((Short)value).shortValue();
        else if ( value instanceof Integer ) 
            return ((Integer)value).intValue();
        else if ( value instanceof Long ) 
            return ((Long)value).longValue();
        else if ( value instanceof Byte ) 
            return ((Byte)value).byteValue();
        else if ( value instanceof Boolean ) 
            return ( (Boolean)value ).booleanValue() ? 1 : 0;
        else if ( value instanceof java.sql.Time ) 
            return ((java.sql.Time)value).getTime();
        else if ( value instanceof java.util.Date )
            return ((java.util.Date)value).getTime();
        else
            throw ErrorFactory.create("Function", 
                ErrorFactory.format("It doesn't support to convert the '{0}' to '{1}'.", 
                    new Object[] { 
                        value.getClass().toString(), "Float" 
                    }), 
                new Object[]{});
    }

    /**
     * Returns the Integer value that corresponds to the value supplied.
     */    
    public int toInt(Object value, int defaultValue) throws Exception {
        // Narrowing follows Java casts, with no range check. Long 4294967297 gives 1 because only
        // the low 32 bits remain. Double 3.9 gives 3, and NaN gives 0. Date and Time milliseconds
        // are truncated the same way. The Boolean branch comes last, but no earlier branch can
        // match a Boolean, so the order does not change the result.
        if ( value == null ) 
            return defaultValue;
        else if ( value instanceof String ) 
            return (Integer) getProvider().convertValue(value.toString(), java.sql.Types.INTEGER, 0);
        else if ( value instanceof DateTimeValue ) 
            return (int)((DateTimeValue)value).getTime();
        else if ( value instanceof BigDecimal ) 
            return ((BigDecimal) value).intValue();
        else if ( value instanceof Integer ) 
            return ((Integer)value).intValue();
        else if ( value instanceof Double ) 
            return ((Double)value).intValue();
        else if ( value instanceof Float ) 
            return ((Float)value).intValue();
        else if ( value instanceof Long ) 
            return ((Long)value).intValue();
        else if ( value instanceof Short ) 
            return ((Short)value).shortValue();
        else if ( value instanceof Byte ) 
            return ((Byte)value).byteValue();
        else if ( value instanceof java.sql.Time ) 
            return (int)((java.sql.Time)value).getTime();
        else if ( value instanceof java.util.Date )
            return (int)((java.util.Date)value).getTime();
        else if ( value instanceof Boolean ) 
            return ( (Boolean)value ).booleanValue() ? 1 : 0;
        else
            throw ErrorFactory.create("Function", 
                ErrorFactory.format("It doesn't support to convert the '{0}' to '{1}'.", 
                    new Object[] { 
                        value.getClass().toString(), "Integer" 
                    }), 
                new Object[]{});
    }

    /**
     * Returns the Long value that corresponds to the value supplied.
     */    
    @Override
    public long toLong(Object value, long defaultValue) throws Exception {
        // Double and Float truncate toward zero, so 2.7 gives 2. Values beyond the long range
        // clamp to Long.MIN_VALUE or Long.MAX_VALUE. BigDecimal.longValue keeps the low 64 bits of
        // the integer part instead.
        if ( value == null ) 
            return defaultValue;
        else if ( value instanceof String ) 
            return (Long) getProvider().convertValue(value.toString(), java.sql.Types.BIGINT, 0);
        else if (value instanceof DateTimeValue)
            return ((DateTimeValue)value).getTime();
        else if ( value instanceof BigDecimal ) 
            return ((BigDecimal) value).longValue();
        else if ( value instanceof Long ) 
            return ((Long)value).longValue();
        else if ( value instanceof Double ) 
            return ((Double)value).longValue();
        else if ( value instanceof Float ) 
            return ((Float)value).longValue();
        else if ( value instanceof Integer ) 
            return ((Integer)value).longValue();
        else if ( value instanceof Short ) 
            return ((Short)value).shortValue();
        else if ( value instanceof Byte ) 
            return ((Byte)value).byteValue();
        else if ( value instanceof java.sql.Time ) 
            return ((java.sql.Time)value).getTime();
        else if ( value instanceof java.util.Date )
            return ((java.util.Date)value).getTime();
        else if ( value instanceof Boolean ) 
            return ( (Boolean)value ).booleanValue() ? 1 : 0;
        else
            throw ErrorFactory.create("Function", 
                ErrorFactory.format("It doesn't support to convert the '{0}' to '{1}'.", 
                    new Object[] { 
                        value.getClass().toString(), "LONG" 
                    }), 
                new Object[]{});
    }

    /**
     * Returns the Short value that corresponds to the value supplied.
     */    
    public short toShort(Object value, short defaultValue) throws Exception {
        // A double cast to short first becomes an int and then keeps its low 16 bits. Double
        // 70000.0 becomes int 70000, and 70000 - 65536 gives 4464. Integer and Long values wrap
        // the same way.
        if ( value == null ) 
            return defaultValue;
        else if ( value instanceof String ) 
            return (Short) getProvider().convertValue((String) value, java.sql.Types.SMALLINT, 0);
        else if (value instanceof DateTimeValue)
            return (short)((DateTimeValue)value).getTime();
        else if ( value instanceof BigDecimal ) 
            return ((BigDecimal) value).shortValue();
        else if ( value instanceof Short ) 
            return ((Short)value).shortValue();
        else if ( value instanceof Double ) 
            return (short)((double)((Double)value));
        else if ( value instanceof Float ) 
            return (short)((Float)value).floatValue();
        else if ( value instanceof Integer ) 
            return (short)((Integer)value).intValue();
        else if ( value instanceof Long ) 
            return (short)((Long)value).longValue();
        else if ( value instanceof Byte ) 
            return (short)((Byte)value).byteValue();
        else if ( value instanceof java.sql.Time ) 
            return (short)((java.sql.Time)value).getTime();
        else if ( value instanceof java.util.Date )
            return (short)((java.util.Date)value).getTime();
        else if ( value instanceof Boolean ) 
            return (short)( ((Boolean)value).booleanValue() ? 1 : 0 );
        else
            throw ErrorFactory.create("Function", 
                ErrorFactory.format("It doesn't support to convert the '{0}' to '{1}'.", 
                    new Object[] { 
                        value.getClass().toString(), "SHORT" 
                    }), 
                new Object[]{});
    }

    /**
     * Returns the Byte value that corresponds to the value supplied.
     */    
    public byte toByte(Object value, byte defaultValue) throws Exception {
        // Results wrap to the low 8 bits. Integer 300 gives 44, and Double 300.0 also gives 44
        // after first becoming int 300. A String is cast from the provider's TINYINT result.
        if ( value == null ) 
            return defaultValue;
        else if ( value instanceof String ) 
            return (Byte) getProvider().convertValue(value.toString(), java.sql.Types.TINYINT, 0);
        else if (value instanceof DateTimeValue)
            return (byte)((DateTimeValue)value).getTime();
        else if ( value instanceof BigDecimal ) 
            return ((BigDecimal) value).byteValue();
        else if ( value instanceof Integer ) 
            return (byte)((Integer)value).intValue();
        else if ( value instanceof Double ) 
            return (byte)((double)((Double)value));
        else if ( value instanceof Float ) 
            return (byte)((Float)value).floatValue();
        else if ( value instanceof Long ) 
            return (byte)((Long)value).longValue();
        else if ( value instanceof Short ) 
            return (byte)((Short)value).shortValue();
        else if ( value instanceof Byte ) 
            return ((Byte)value).byteValue();
        else if ( value instanceof java.sql.Time ) 
            return (byte)((java.sql.Time)value).getTime();
        else if ( value instanceof java.util.Date )
            return (byte)((java.util.Date)value).getTime();
        else if ( value instanceof Boolean ) 
            return (byte)( ((Boolean)value).booleanValue() ? 1 : 0 );
        else
            throw ErrorFactory.create("Function", 
                ErrorFactory.format("It doesn't support to convert the '{0}' to '{1}'.", 
                    new Object[] { 
                        value.getClass().toString(), "BYTE" 
                    }), 
                new Object[]{});
    }

    /**
     * Returns the byte array that corresponds to the value supplied.
     */    
    public byte[] toBytes(Object value, byte[] defaultValue) throws Exception {
        // A byte[] input is returned as the same array reference, not a copy. Only String, byte[]
        // and a single Byte are accepted. Every other type, numbers included, raises the error.
        if ( value == null ) 
            return defaultValue;
        else if ( value instanceof byte[] ) 
            return (byte[]) value;
        else if ( value instanceof String )
            return (byte[]) getProvider().convertValue(value.toString(), java.sql.Types.BINARY, 0);
        else if ( value instanceof Byte ) {
            // A single Byte becomes a one-element array that holds its value.
            byte[] buffer = new byte[1];
            buffer[0] = ((Byte) value).byteValue();
            return buffer;
        } else
            throw ErrorFactory.create("Function", 
                ErrorFactory.format("It doesn't support to convert the '{0}' to '{1}'.", 
                    new Object[]{ 
                        value.getClass().toString(), "BINARY" 
                    }), 
                new Object[]{});
    }

    /**
     * Returns the Boolean value that corresponds to the value supplied.
     */    
    @Override
    public boolean toBoolean(Object value, boolean defaultValue) throws Exception {
        // Zero tests use Double.compare and Float.compare rather than ==. As a result, -0.0 and
        // NaN both count as true, while 0.0 is false. A BigDecimal is tested through doubleValue,
        // so a value as small as 1E-400 rounds to 0.0 and gives false.
        if ( value == null ) 
            return defaultValue;
        else if ( value instanceof String ) 
            return (Boolean) getProvider().convertValue(value.toString(), java.sql.Types.BOOLEAN, 0);
        else if (value instanceof DateTimeValue)
            return 0 != ((DateTimeValue)value).getTime();
        else if ( value instanceof BigDecimal ) 
            return Double.compare(((BigDecimal) value).doubleValue(), 0.0) != 0;
        else if ( value instanceof Double ) 
            return Double.compare(((Double)value).doubleValue(), 0.0) != 0;
        else if ( value instanceof Float ) 
            return Float.compare(((Float)value).floatValue(), 0.0f) != 0;
        else if ( value instanceof Integer ) 
            return 0 != (((Integer)value).intValue());
        else if ( value instanceof Short ) 
            return 0 != (((Short)value).shortValue());
        else if ( value instanceof Byte ) 
            return 0 != (((Byte)value).byteValue());
        else if ( value instanceof Long ) 
            return 0 != (((Long)value).longValue());
        else if ( value instanceof Boolean ) 
            return ((Boolean)value).booleanValue();
        else if ( value instanceof java.sql.Time ) 
            return 0 != (((java.sql.Time)value).getTime());
        else if ( value instanceof java.util.Date )
            return 0 != (((java.util.Date)value).getTime());
        else
            throw ErrorFactory.create("Function", 
                ErrorFactory.format("It doesn't support to convert the '{0}' to '{1}'.", 
                    new Object[] { 
                        value.getClass().toString(), "Boolean" 
                    }), 
                new Object[]{});
    }

    /**
     * Returns the Date value that corresponds to the value supplied.
     */    
    @Override
    public DateTimeValue toDateTime(Object value, DateTimeValue defaultValue) throws Exception {
        // Any Date subclass that is not a Time, such as Timestamp, reaches the java.util.Date
        // constructor. The Time branch must stay above it, because Time passes its millisecond
        // count to the long constructor instead.
        if ( value == null )
            return defaultValue;
        else if (value instanceof String)
            return (DateTimeValue) getProvider().convertValue((String) value, java.sql.Types.TIMESTAMP, 0);
        else if (value instanceof DateTimeValue)
            return (DateTimeValue) value;
        else if (value instanceof TimeParts) {
            // A time of day with no date is placed on year 1, month 1, day 1, keeping hours,
            // minutes, seconds and the fraction.
            TimeParts timeParts = (TimeParts) value;
            DateTimeValue result = new DateTimeValue(1, 1, 1, timeParts.getHours(), timeParts.getMinutes(),
                    timeParts.getSeconds(), timeParts.getFraction());
            // The offset is set to 0 explicitly instead of relying on whatever the constructor
            // leaves.
            result.setOffset(0);
            return result;
        }
        else if ( value instanceof Float || value instanceof Double || value instanceof Integer ||
            value instanceof Short || value instanceof Byte || value instanceof Long ){
            // Every numeric box goes through toLong first, so Float 1.9 or Double 1.9 gives a
            // DateTimeValue built from 1.
            return new DateTimeValue(toLong(value, 0L));
        }
        else if ( value instanceof java.sql.Time )
            return new DateTimeValue(((java.sql.Time)value).getTime());
        else if ( value instanceof java.util.Date )
            return new DateTimeValue((java.util.Date) value);
        else if ( value instanceof LocalDateTime)
            return ValueConverter.fromLocalDateTime((LocalDateTime) value);
        else 
            throw ErrorFactory.create("Function", 
                ErrorFactory.format("It doesn't support to convert the '{0}' to '{1}'.", 
                    new Object[] { 
                        value.getClass().toString(), "Date" 
                    }), 
                new Object[]{});
    }

    /**
     * Returns the Date value that corresponds to the value supplied.
     */
    public DateTimeValue toDateValue(Object value, DateTimeValue defaultValue) throws Exception {
        // Only null and DateTimeValue are handled directly. Every other input, including numbers
        // and Dates, is turned into text with toString and parsed by the provider's toDate. For
        // example, Integer 5 is passed as "5".
        if (value == null)
            return defaultValue;
        else if (value instanceof DateTimeValue) {
            // The copy built below keeps only year, month and day, so any time part and offset of
            // the source are dropped.
            DateTimeValue source = (DateTimeValue)value;
            return new DateTimeValue(source.getYear(), source.getMonth(), source.getDay());
        }
        else
            return getProvider().toDate(value.toString());
    }

    /**
     * Returns the Date or time value that corresponds to the value supplied.
     */
    public Object toDateOrValue(Object value, DateTimeValue defaultValue) throws Exception {
        // Unlike toDateTime, a String is parsed with the TIME code. DateTimeValue and TimeParts
        // inputs are returned as the same instance. The declared return type is Object because
        // either of those types can come back.
        if(value == null)
            return defaultValue;
        else if(value instanceof String)
            return getProvider().convertValue((String) value, java.sql.Types.TIME, 0);
        else if(value instanceof DateTimeValue || value instanceof TimeParts)
            return value;
        else if (value instanceof Float || value instanceof Double || value instanceof Integer ||
            value instanceof Short || value instanceof Byte || value instanceof Long){
            // Numbers are truncated through toLong, as in toDateTime, so Double 2.5 builds from 2.
            return new DateTimeValue(toLong(value, 0L));
        }
        else if (value instanceof java.sql.Time)
            return new DateTimeValue(((java.sql.Time)value).getTime());
        else if (value instanceof java.util.Date)
            return new DateTimeValue((java.util.Date) value);
        else
            throw ErrorFactory.create("Function",
                    ErrorFactory.format("It doesn't support to convert the '{0}' to '{1}'.",
                            new Object[] {
                                    value.getClass().toString(), "Date"
                            }),
                    new Object[]{});

    }
    /**
     * Returns the UUID value that corresponds to the value supplied.
     */
    public UUID toUuid(Object value) throws Exception {
        // From 128-bit byte array.
        if( value instanceof byte[] && ((byte[]) value).length==16) {
            // Only a byte array of exactly 16 bytes matches. Bytes 0 to 7 form the high long and
            // bytes 8 to 15 form the low long, with byte 0 the most significant.
            byte[] data = (byte[]) value;
            // Each byte is sign-extended when cast to long, so a mask is needed after the shift.
            // Without it, byte 0xFF becomes -1L and would set every higher bit. With the mask,
            // data[7] = (byte) 0xFF contributes only 0xFFL.
            long msb = (((long) data[0] << 56) & 0xff00000000000000L)
                    | (((long) data[1] << 48) & 0xff000000000000L)
                    | (((long) data[2] << 40) & 0xff0000000000L)
                    | (((long) data[3] << 32) & 0xff00000000L)
                    | (((long) data[4] << 24) & 0xff000000L)
                    | (((long) data[5] << 16) & 0xff0000L)
                    | (((long) data[6] << 8) & 0xff00L)
                    | (((long) data[7]) & 0xffL);
            // The low half repeats the same shift-and-mask pattern on bytes 8 to 15.
            long lsb = (((long) data[8] << 56) & 0xff00000000000000L)
                    | (((long) data[9] << 48) & 0xff000000000000L)
                    | (((long) data[10] << 40) & 0xff0000000000L)
                    | (((long) data[11] << 32) & 0xff00000000L)
                    | (((long) data[12] << 24) & 0xff000000L)
                    | (((long) data[13] << 16) & 0xff0000L)
                    | (((long) data[14] << 8) & 0xff00L)
                    | (((long) data[15]) & 0xffL);
            // Any value that is not a 16-byte array or a String, including a byte array of another
            // length, reaches the error branch. Because the method has no null check, a null value
            // throws NullPointerException from getClass in that branch rather than the formatted
            // error.
            return new UUID(msb, lsb);
        }
        // Must be a "C3B2F8F5-2822-3F7F-B1A5-3CFE31C5E081"
        // standard string representation.
        else if( value instanceof String )
            return UUID.fromString((String) value);
        else
            throw ErrorFactory.create("Function",
                    ErrorFactory.format("It doesn't support to convert the '{0}' to '{1}'.",
                            new Object[] {
                                    value.getClass().toString(), "UUID"
                            }),
                    new Object[]{});
    }

    /**
     * Returns the String value that corresponds to the value supplied.
     */    
    @Override
    public String toStringValue(Object value, String defaultValue) throws Exception {
        // Every non-null value, a String included, is rendered by the provider's formatValue, so
        // the text is whatever that formatter produces.
        if ( value == null ) 
            return defaultValue;
        else
            return getProvider().formatValue(value);
    }

    /**
     * Returns the Java object value that corresponds to the value supplied.
     */    
    @Override
    public Object convert(Object value, int jdbcType, int nativeType, Object defaultValue) throws Exception {
        // The numeric defaults passed below are never returned, because null was already handled
        // here. Each primitive result is autoboxed. DECIMAL has no branch, so it takes the final
        // round trip instead of toDecimal. VARBINARY and BLOB share the BINARY path.
        if ( value == null ) 
            return defaultValue;
        else if( jdbcType == java.sql.Types.INTEGER )
            return toInt(value, 0);
        else if( jdbcType == java.sql.Types.BIGINT )
            return toLong(value, 0L);
        else if( jdbcType == java.sql.Types.SMALLINT )
            return toShort(value, (short)0);
        else if( jdbcType == java.sql.Types.TINYINT )
            return toByte(value, (byte)0);
        else if( jdbcType == java.sql.Types.FLOAT )
            return toFloat(value, (float)0.0);
        else if( jdbcType == java.sql.Types.DOUBLE )
            return toDouble(value, 0.0);
        else if( jdbcType == java.sql.Types.VARCHAR )
            return toStringValue(value, null);
        else if( jdbcType == java.sql.Types.BINARY || jdbcType == java.sql.Types.VARBINARY || jdbcType == java.sql.Types.BLOB )
            return toBytes(value, null);
        else if( jdbcType == java.sql.Types.BOOLEAN )
            return toBoolean(value, false);
        else if( jdbcType == java.sql.Types.TIMESTAMP )
            return toDateTime(value, null);
        else if (jdbcType == java.sql.Types.TIME)
            return toDateOrValue(value, null);
        else {
            // The provider is fetched once, so the formatting and the parsing come from the same
            // converter.
            ValueConverter c = getProvider();
            // The value is first rendered as text, then parsed back with the requested JDBC and
            // native type codes. For example, a Double bound for a CHAR column is formatted and
            // then read by the provider as CHAR.
            return c.convertValue(c.formatValue(value), jdbcType,  nativeType);
        }
    }

    /**
     * Resolved on every call rather than cached, so a null provider always means the current
     * ValueConverter.instance.
     */
    private ValueConverter getProvider() {
        if ( provider != null )
            return provider;
        else
            return ValueConverter.instance;
    }

}
