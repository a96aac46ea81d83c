/*
 * Lists the procedures and functions of the store for the table's schema, one row each.
 */
package GalviZa;

/** INFORMATION_SCHEMA.ROUTINES: one row per procedure or function. */
class RoutinesTable extends SystemTable {

    RoutinesTable(MetadataStore store, ResultColumn[] columns) {
        super(store, columns);
    }

    @Override
    protected void fill() {
        for (ProcedureMetaData p : store.getProcedures(schema)) {
            // SPECIFIC_NAME repeats the routine name, and the catalog is always the constant
            // "def".
            add("SPECIFIC_NAME", p.getProcedureName(), "ROUTINE_CATALOG", "def", "ROUTINE_SCHEMA", p.getSchemaName(),
                    "ROUTINE_NAME", p.getProcedureName(), "ROUTINE_TYPE", p.isFunction() ? "FUNCTION" : "PROCEDURE");
        }
    }
}
