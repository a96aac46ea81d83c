/*
 * Six shared instances each carry a java.sql.Types code, and of() maps any code onto one of them
 * so kinds can be compared with ==. An instance made with new, such as a ValueTypeImpl, is never
 * == a shared one, even when its code matches.
 */
package GalviZa;

/**
 * The kind of a SQL value. The shared instances are compared with ==.
 */
class ValueType {
    static final ValueType NULL = new ValueType(0);
    static final ValueType STRING = new ValueType(12);
    static final ValueType NUMBER = new ValueType(2);
    static final ValueType BOOLEAN = new ValueType(16);
    static final ValueType DATETIME = new ValueType(93);
    static final ValueType BINARY = new ValueType(-2);

    protected int dataType;

    ValueType(int dataType) {
        this.dataType = dataType;
    }

    public int getDataType() {
        return dataType;
    }

    /** The shared kind of a java.sql.Types code. */
    static ValueType of(int sqlType) {
        switch (sqlType) {
            case 0:
                return NULL;
            case -7: case 16:
                return BOOLEAN;
            case 91: case 92: case 93: case 2013: case 2014:
                return DATETIME;
            case -2: case -3: case -4: case 2004:
                return BINARY;
            case -6: case 5: case 4: case -5: case 6: case 7: case 8: case 2: case 3:
                return NUMBER;
            // Codes not listed fall through to STRING: of(4) gives NUMBER, while of(12) and any
            // unknown code give STRING.
            default:
                return STRING;
        }
    }
}
