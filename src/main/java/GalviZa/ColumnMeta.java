/*
 * Stores a column's metadata as text under named keys and reads it back through typed getters.
 * Each getter parses its key and falls back to a fixed default when the key is absent. One
 * constructor wraps an existing row. The long one builds a fresh row from typed arguments,
 * converting each to text, and column() fills it with defaults for a bare nullable column.
 */
package GalviZa;

/**
 * A column catalog row with typed getters over its keys: the sys_tablecolumns names (ColumnName,
 * DataType, ColumnSize, IsKey...), held as text.
 */
public class ColumnMeta extends ColumnInfo {

    public ColumnMeta(NamedValueSink row) {
        super(row);
    }

    public ColumnMeta(int ordinal, String tableCatalog, String tableSchema, String tableName, String literalName, String name,
            String litXmlMappingMode, int dataType, int size, int scale, int precision, boolean autoIncrement,
            boolean caseSensitive, boolean currency, boolean nullable, boolean signed, boolean key, boolean unique,
            String baseCatalog, String baseSchema, String baseTable) {
        // Starts from an empty row, so keys with no argument here (Alias, Description,
        // DefaultValue, IsReadOnly, IsHidden and others) stay absent and their getters fall back
        // to defaults.
        super(new NamedValueSink());
        // Even slots hold keys and odd slots their values; ints and booleans are boxed and always
        // stored, e.g. a scale of -1 is kept as the text "-1".
        Object[] pairs = {"Ordinal", ordinal, "CatalogName", tableCatalog, "SchemaName", tableSchema,
                "TableName", tableName, "LiteralName", literalName, "ColumnName", name,
                "XmlMappingMode", litXmlMappingMode, "DataType", dataType, "ColumnSize", size,
                "NumericScale", scale, "NumericPrecision", precision, "IsAutoIncrement", autoIncrement,
                "IsCaseSensitive", caseSensitive, "IsCurrency", currency, "IsNullable", nullable,
                "IsSigned", signed, "IsKey", key, "IsUnique", unique, "BaseCatalogName", baseCatalog,
                "BaseSchemaName", baseSchema, "BaseTableName", baseTable};
        for (int i = 0; i < pairs.length; i += 2) {
            // A null value leaves the key unset rather than storing the text "null", so
            // getCatalogName and similar getters return null for it.
            if (pairs[i + 1] != null) {
                set((String) pairs[i], String.valueOf(pairs[i + 1]));
            }
        }
    }

    /** A nullable, non-key column of the table with only its name, type and size. */
    static ColumnMeta column(int ordinal, String tableName, String name, int sqlType, int size) {
        // Passes -1 for scale and precision, the same value getScale and getPrecision return when
        // the key is absent.
        return new ColumnMeta(ordinal, null, null, tableName, null, name, null, sqlType, size, -1, -1,
                false, false, false, true, true, false, false, null, null, null);
    }

    public String getName() {
        return get("ColumnName");
    }

    public String getAttribute(String name) {
        return get(name);
    }

    public String getCatalogName() {
        return get("CatalogName");
    }

    public String getSchemaName() {
        return get("SchemaName");
    }

    public String getTableName() {
        return get("TableName");
    }

    public String getAlias() {
        return get("Alias");
    }

    public String getDescription() {
        return get("Description");
    }

    public String getDefaultValue() {
        return get("DefaultValue");
    }

    public int getOrdinal() {
        return StringUtils.parseInt(get("Ordinal"), 0);
    }

    /**
     * A result of -1 means no size; ColumnsTable checks for a negative value to leave the length
     * empty.
     */
    public int getLength() {
        return StringUtils.parseInt(get("ColumnSize"), -1);
    }

    public int getScale() {
        return StringUtils.parseInt(get("NumericScale"), -1);
    }

    public int getPrecision() {
        return StringUtils.parseInt(get("NumericPrecision"), -1);
    }

    public boolean isNullable() {
        return StringUtils.toBoolean(get("IsNullable"), true);
    }

    public boolean isKey() {
        return StringUtils.toBoolean(get("IsKey"), false);
    }

    public boolean isAutoIncrement() {
        return StringUtils.toBoolean(get("IsAutoIncrement"), false);
    }

    public boolean isReadOnly() {
        return StringUtils.toBoolean(get("IsReadOnly"), false);
    }

    public boolean isHidden() {
        return StringUtils.toBoolean(get("IsHidden"), false);
    }

    public boolean isGenerated() {
        return StringUtils.toBoolean(get("IsGeneratedColumn"), false);
    }

    /** DataType when set, else the java.sql.Types code of DataTypeName. */
    public int getSqlType() {
        // Columns built by the long constructor always carry DataType, so only wrapped rows
        // without it reach the DataTypeName lookup; a DataType that does not parse yields 12.
        return get("DataType") != null ? StringUtils.parseInt(get("DataType"), 12) : DefaultDates.typeCode(get("DataTypeName"));
    }
}
