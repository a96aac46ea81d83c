/*
 * Adds one row per parameter the store holds for the current schema and table name, the table name
 * being the routine's name.
 */
package GalviZa;

import java.util.Collections;

/** INFORMATION_SCHEMA.PARAMETERS: the parameters of the chosen routine. */
class ParametersTable extends SystemTable {

    ParametersTable(MetadataStore store, ResultColumn[] columns) {
        super(store, columns);
    }

    @Override
    protected void fill() {
        // Every parameter is reported with mode IN; DATA_TYPE comes from TypeNames with no
        // overrides, lowercased.
        for (ColumnMeta c : store.getParameters(schema, tableName)) {
            add("SPECIFIC_CATALOG", "def", "SPECIFIC_SCHEMA", c.getSchemaName(), "SPECIFIC_NAME", c.getTableName(),
                    "ORDINAL_POSITION", c.getOrdinal(), "PARAMETER_MODE", "IN", "PARAMETER_NAME", c.getName(),
                    "DATA_TYPE", TypeNames.resolve(c, Collections.<Integer, String>emptyMap()).toLowerCase());
        }
    }
}
