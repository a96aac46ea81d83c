/*
 * Builds one PRIMARY KEY constraint row for each chosen table that has key columns, working from
 * the key columns that keyColumns returns in store order.
 */
package GalviZa;

/** INFORMATION_SCHEMA.TABLE_CONSTRAINTS: the primary key of each table that has one. */
class TableConstraintsTable extends SystemTable {

    TableConstraintsTable(MetadataStore store, ResultColumn[] columns) {
        super(store, columns);
    }

    @Override
    protected void fill() {
        for (Object[] k : keyColumns()) {
            ColumnMeta c = (ColumnMeta) k[0];
            // Only a table's first key column (position 1) adds a row, so a two-column key still
            // gives one constraint row.
            if ((Integer) k[1] == 1) {
                add("CONSTRAINT_CATALOG", "def", "CONSTRAINT_SCHEMA", c.getSchemaName(), "CONSTRAINT_NAME", "PRIMARY",
                        "TABLE_SCHEMA", c.getSchemaName(), "TABLE_NAME", c.getTableName(), "CONSTRAINT_TYPE", "PRIMARY KEY");
            }
        }
    }
}
