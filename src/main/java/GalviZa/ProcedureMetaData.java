/*
 * Holds a procedure's catalog, schema, name, type and function flag, set once at construction and
 * read through getters or by attribute name.
 */
package GalviZa;

/** A procedure or function of a catalog. */
class ProcedureMetaData {
    private final String catalogName;
    private final String schemaName;
    private final String procedureName;
    private final String procedureType;
    private final boolean isFunction;

    ProcedureMetaData(String catalogName, String schemaName, String procedureName, String procedureType, boolean isFunction) {
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.procedureName = procedureName;
        this.procedureType = procedureType;
        this.isFunction = isFunction;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public String getProcedureType() {
        return procedureType;
    }

    public boolean isFunction() {
        return isFunction;
    }

    /** CatalogName, SchemaName, ProcedureName, ProcedureType or IsFunction, ignoring case; else null. */
    public String getAttribute(String name) {
        // The names and values arrays run in parallel, so both must keep the same order;
        // IsFunction comes back as the text true or false.
        String[] names = {"CatalogName", "SchemaName", "ProcedureName", "ProcedureType", "IsFunction"};
        String[] values = {catalogName, schemaName, procedureName, procedureType, String.valueOf(isFunction)};
        // For example, "schemaname" matches index 1 and returns the schema name.
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) {
                return values[i];
            }
        }
        // An unknown name, or null, gives null rather than an error.
        return null;
    }
}
