package GalviZa;

/**
 * A column's name, value text and data type name.
 */
class ColumnValue {
    public String name;
    public String value;
    public String dataType;

    ColumnValue(String name, String value, String dataType) {
        this.name = name;
        this.value = value;
        this.dataType = dataType;
    }
}
