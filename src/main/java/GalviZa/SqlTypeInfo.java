package GalviZa;

/** A data type a connection offers, as JDBC's type info lists it. */
class SqlTypeInfo {
    public String typeName;
    public int sqlType;
    public int columnSize;
    /** The CREATE TABLE text, {0} and {1} taking the createParams in order. */
    public String createFormat;
    public String createParams;
    public String localTypeName;
    public boolean fixedSize;
    public boolean simpleType;
    public String defaultPrecision;
    public String defaultScale;
}
