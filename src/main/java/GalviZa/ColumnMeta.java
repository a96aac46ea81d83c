package GalviZa;

/** A column catalog row with typed getters over its keys. */
public class ColumnMeta extends ColumnInfo {

    public ColumnMeta(NamedValueSink row) {
        super(row);
    }

    public String getName() {
        return get("ColumnName");
    }

    public String getAttribute(String name) {
        return get(name);
    }

    /** DataType when set, else the java.sql.Types code of DataTypeName. */
    public int getSqlType() {
        return get("DataType") != null ? StringUtils.parseInt(get("DataType"), 12) : DefaultDates.typeCode(get("DataTypeName"));
    }
}
