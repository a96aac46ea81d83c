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
        if (get("DataType") != null)
            return StringUtils.parseInt(get("DataType"), 12);
        switch (StringUtils.normalize(get("DataTypeName"))) {
            case "double":
                return 8;
            case "datetime":
                return 93;
            case "integer":
                return 4;
            case "long":
                return -5;
            case "boolean":
                return 16;
            default:
                return 12;
        }
    }
}
