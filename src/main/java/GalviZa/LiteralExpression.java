package GalviZa;

import java.math.BigDecimal;

/**
 * A constant value of a known type.
 */
class LiteralExpression extends Expression {
    private final ValueType type;
    final Object value;
    ValueConverter format;
    TypeInfo castType;

    LiteralExpression(ValueType type, String text) {
        this.type = type;
        this.value = text;
    }

    /** A typed value (a folded constant), written in the given format; castType is the type a CAST gave it. */
    LiteralExpression(int sqlType, Object value, ValueConverter format, TypeInfo castType) {
        this.type = ValueType.of(sqlType);
        this.value = value;
        this.format = format;
        this.castType = castType;
    }

    static LiteralExpression nullValue() {
        return new LiteralExpression(ValueType.NULL, null);
    }

    @Override
    public ValueType getType() {
        return type;
    }

    @Override
    public LiteralExpression getConstant() {
        return this;
    }

    @Override
    public boolean isConstant() {
        return true;
    }

    public String asString(String defaultValue) {
        return asString(defaultValue, null);
    }

    /** The value as text: text as it is, other values formatted by format, else this literal's format, else the default converter. */
    public String asString(String defaultValue, ValueConverter format) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof String) {
            return (String) value;
        }
        return (format != null ? format : this.format != null ? this.format : ValueConverter.instance).formatValue(value);
    }

    public int asInt(int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Byte count of a binary value, else the length of its text. */
    public int getSize(int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        return value instanceof byte[] ? ((byte[]) value).length : asString("").length();
    }

    /** The value as a Java object: whole number text as Integer (Long when it does not fit), other number text as Double, boolean text as Boolean. */
    public Object toObject() {
        if (value instanceof String && type == ValueType.NUMBER) {
            BigDecimal number = new BigDecimal(((String) value).trim());
            if (number.scale() > 0 || number.toBigInteger().bitLength() > 63) {
                return number.doubleValue();
            }
            long whole = number.longValue();
            return whole == (int) whole ? (Object) (int) whole : (Object) whole;
        }
        if (value instanceof String && type == ValueType.BOOLEAN) {
            return Boolean.valueOf((String) value);
        }
        return value;
    }
}
