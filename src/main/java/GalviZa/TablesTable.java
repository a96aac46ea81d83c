/*
 * Adds one row for each table the store lists under the chosen schema and table name, taking
 * schema, name and type from the first three elements of each entry.
 */
package GalviZa;

/** INFORMATION_SCHEMA.TABLES: one row per table or view. */
class TablesTable extends SystemTable {

    TablesTable(MetadataStore store, ResultColumn[] columns) {
        super(store, columns);
    }

    @Override
    protected void fill() {
        for (String[] t : store.getTables(schema, tableName)) {
            add("TABLE_CATALOG", "def", "TABLE_SCHEMA", t[0], "TABLE_NAME", t[1], "TABLE_TYPE", t[2]);
        }
    }
}
