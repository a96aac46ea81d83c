package GalviZa;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The driver's own metadata that INFORMATION_SCHEMA is answered from: the catalog's columns, the
 * procedures' parameters (their TableName is the procedure) and the procedures. A null schema or
 * name matches any; names ignore case.
 */
class MetadataStore {
    private final EntryProvider columns;
    private final EntryProvider parameters;
    private final ProcedureMetaDataCollection procedures;

    MetadataStore(EntryProvider columns, EntryProvider parameters, ProcedureMetaDataCollection procedures) {
        this.columns = columns;
        this.parameters = parameters;
        this.procedures = procedures;
    }

    /** The schemas of the columns and procedures, sorted. */
    public String[] getSchemas() {
        TreeSet<String> schemas = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (ColumnMeta c : columns.getEntries()) {
            schemas.add(c.getSchemaName());
        }
        for (ProcedureMetaData p : procedures.getProcedures()) {
            schemas.add(p.getSchemaName());
        }
        return schemas.toArray(new String[0]);
    }

    public ColumnMeta[] getColumns(String schema, String table) {
        return find(columns, schema, table);
    }

    /** {schema, table, TableType or "BASE TABLE"} for each table, in catalog order. */
    public List<String[]> getTables(String schema, String table) {
        Map<String, String[]> tables = new LinkedHashMap<>();
        for (ColumnMeta c : getColumns(schema, table)) {
            tables.putIfAbsent((c.getSchemaName() + "." + c.getTableName()).toUpperCase(), new String[] {c.getSchemaName(),
                    c.getTableName(), StringUtils.defaultIfEmpty(c.getAttribute("TableType"), "BASE TABLE")});
        }
        return new ArrayList<>(tables.values());
    }

    public ProcedureMetaData[] getProcedures(String schema) {
        List<ProcedureMetaData> found = new ArrayList<>();
        for (ProcedureMetaData p : procedures.getProcedures()) {
            if (schema == null || schema.equalsIgnoreCase(p.getSchemaName())) {
                found.add(p);
            }
        }
        return found.toArray(new ProcedureMetaData[0]);
    }

    public ColumnMeta[] getParameters(String schema, String procedure) {
        return find(parameters, schema, procedure);
    }

    private static ColumnMeta[] find(EntryProvider provider, String schema, String table) {
        List<ColumnMeta> found = new ArrayList<>();
        for (ColumnMeta c : provider.getEntries()) {
            if ((schema == null || schema.equalsIgnoreCase(c.getSchemaName())) && (table == null || table.equalsIgnoreCase(c.getTableName()))) {
                found.add(c);
            }
        }
        return found.toArray(new ColumnMeta[0]);
    }
}
