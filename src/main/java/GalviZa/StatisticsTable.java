/*
 * Fills one row for each key column, always as unique, BTREE and index PRIMARY in catalog "def".
 */
package GalviZa;

/** INFORMATION_SCHEMA.STATISTICS: the primary index, one row per key column. */
class StatisticsTable extends SystemTable {

    StatisticsTable(MetadataStore store, ResultColumn[] columns) {
        super(store, columns);
    }

    @Override
    protected void fill() {
        // Each entry holds the ColumnMeta at index 0 and its 1-based-or-given key position at
        // index 1, used as SEQ_IN_INDEX.
        for (Object[] k : keyColumns()) {
            ColumnMeta c = (ColumnMeta) k[0];
            add("TABLE_CATALOG", "def", "TABLE_SCHEMA", c.getSchemaName(), "TABLE_NAME", c.getTableName(), "NON_UNIQUE", 0,
                    "INDEX_SCHEMA", c.getSchemaName(), "INDEX_NAME", "PRIMARY", "SEQ_IN_INDEX", k[1],
                    "COLUMN_NAME", c.getName(), "INDEX_TYPE", "BTREE");
        }
    }
}
