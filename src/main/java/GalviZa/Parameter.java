package GalviZa;

/** A statement parameter: its name, JDBC type (0 = as the value is) and value. */
class Parameter {
    public final String name;
    public final int sqlType;
    public final Object value;

    Parameter(String name, int sqlType, Object value) {
        this.name = name;
        this.sqlType = sqlType;
        this.value = value;
    }
}
