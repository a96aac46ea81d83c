/*
 * Lists the store's procedures in the current schema, a null schema giving all; specific_name
 * repeats the name and type comes from isFunction.
 */
package GalviZa;

/** The proc table: one row per procedure or function. */
class ProcTable extends SystemTable {

    ProcTable(MetadataStore store, ResultColumn[] columns) {
        super(store, columns);
    }

    @Override
    protected void fill() {
        for (ProcedureMetaData p : store.getProcedures(schema)) {
            add("db", p.getSchemaName(), "name", p.getProcedureName(), "type", p.isFunction() ? "FUNCTION" : "PROCEDURE",
                    "specific_name", p.getProcedureName());
        }
    }
}
