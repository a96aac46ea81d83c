/*
 * Builds view rows from the store's table entries for the current schema and name, keeping entries
 * whose third field reads VIEW in any case; each row is marked not updatable.
 */
package GalviZa;

/** INFORMATION_SCHEMA.VIEWS: one row per table of type VIEW. */
class ViewsTable extends SystemTable {

    ViewsTable(MetadataStore store, ResultColumn[] columns) {
        super(store, columns);
    }

    @Override
    protected void fill() {
        for (String[] t : store.getTables(schema, tableName)) {
            if ("VIEW".equalsIgnoreCase(t[2])) {
                add("TABLE_CATALOG", "def", "TABLE_SCHEMA", t[0], "TABLE_NAME", t[1], "IS_UPDATABLE", "NO");
            }
        }
    }
}
