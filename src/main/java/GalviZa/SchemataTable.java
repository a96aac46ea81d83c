/*
 * Adds one row per name that store.getSchemas gives, as column and value pairs, with a fixed
 * catalog name and fixed character set and collation values.
 */
package GalviZa;

/** INFORMATION_SCHEMA.SCHEMATA: one row per schema. */
class SchemataTable extends SystemTable {

    SchemataTable(MetadataStore store, ResultColumn[] columns) {
        super(store, columns);
    }

    @Override
    protected void fill() {
        for (String s : store.getSchemas()) {
            add("CATALOG_NAME", "def", "SCHEMA_NAME", s, "DEFAULT_CHARACTER_SET_NAME", "utf8mb4",
                    "DEFAULT_COLLATION_NAME", "utf8mb4_general_ci");
        }
    }
}
