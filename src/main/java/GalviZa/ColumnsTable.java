/*
 * Fills a system table with one row per column that the store returns for its schema and table
 * name. Each column's metadata is translated into the standard column names.
 */
package GalviZa;

import java.util.Collections;

/** INFORMATION_SCHEMA.COLUMNS: one row per column. */
class ColumnsTable extends SystemTable {

    ColumnsTable(MetadataStore store, ResultColumn[] columns) {
        super(store, columns);
    }

    @Override
    protected void fill() {
        for (ColumnMeta c : store.getColumns(schema, tableName)) {
            String type = TypeNames.resolve(c, Collections.<Integer, String>emptyMap()).toLowerCase();
            // Negative sizes, precisions and scales, the getters' fallback, become null. A length
            // also adds a suffix to COLUMN_TYPE, e.g. type varchar with size 50 gives varchar(50).
            Integer length = c.getLength() >= 0 ? c.getLength() : null;
            add("TABLE_CATALOG", "def", "TABLE_SCHEMA", c.getSchemaName(), "TABLE_NAME", c.getTableName(),
                    "COLUMN_NAME", c.getName(), "ORDINAL_POSITION", c.getOrdinal(), "COLUMN_DEFAULT", c.getDefaultValue(),
                    "IS_NULLABLE", c.isNullable() ? "YES" : "NO", "DATA_TYPE", type, "CHARACTER_MAXIMUM_LENGTH", length,
                    "NUMERIC_PRECISION", c.getPrecision() >= 0 ? c.getPrecision() : null,
                    "NUMERIC_SCALE", c.getScale() >= 0 ? c.getScale() : null,
                    "COLUMN_TYPE", length != null ? type + "(" + length + ")" : type, "COLUMN_KEY", c.isKey() ? "PRI" : "",
                    "COLUMN_COMMENT", c.getDescription());
        }
    }
}
