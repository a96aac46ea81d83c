/*
 * Fills the KEY_COLUMN_USAGE system table from keyColumns. Each entry holds a column's metadata
 * and its ordinal position, and every row names the constraint PRIMARY under catalog "def".
 */
package GalviZa;

/** INFORMATION_SCHEMA.KEY_COLUMN_USAGE: one row per primary key column. */
class KeyColumnUsageTable extends SystemTable {

    KeyColumnUsageTable(MetadataStore store, ResultColumn[] columns) {
        super(store, columns);
    }

    @Override
    protected void fill() {
        for (Object[] k : keyColumns()) {
            ColumnMeta c = (ColumnMeta) k[0];
            // The arguments alternate between a column name and its value.
            add("CONSTRAINT_CATALOG", "def", "CONSTRAINT_SCHEMA", c.getSchemaName(), "CONSTRAINT_NAME", "PRIMARY",
                    "TABLE_CATALOG", "def", "TABLE_SCHEMA", c.getSchemaName(), "TABLE_NAME", c.getTableName(),
                    "COLUMN_NAME", c.getName(), "ORDINAL_POSITION", k[1]);
        }
    }
}
