package GalviZa;

import java.util.ArrayList;
import java.util.List;

/**
 * An INFORMATION_SCHEMA table answered from the driver's metadata. The schema and table name the
 * query filters on (null: any) choose the rows; the rows are filled once, on the first load.
 */
abstract class SystemTable {
    protected final MetadataStore store;
    protected final ResultColumn[] columns;
    protected final List<Object[]> rows = new ArrayList<>();
    protected SelectStatement select;
    protected String schema;
    protected String tableName;
    protected QueryLogger logger;
    protected String databaseName;
    private boolean loaded;

    SystemTable(ResultColumn[] columns) {
        this(null, columns);
    }

    SystemTable(MetadataStore store, ResultColumn[] columns) {
        this.store = store;
        this.columns = columns;
    }

    public void setSelect(SelectStatement select) {
        this.select = select;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setLogger(QueryLogger logger) {
        this.logger = logger;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public void load() throws Exception {
        if (!loaded) {
            loaded = true;
            fill();
        }
    }

    protected void fill() throws Exception {
    }

    /** Adds a row from name, value pairs; columns are found by name ignoring case, others stay null. */
    protected void add(Object... nameValue) {
        Object[] row = new Object[columns.length];
        for (int i = 0; i < nameValue.length; i += 2) {
            for (int c = 0; c < columns.length; c++) {
                if (columns[c].getName().equalsIgnoreCase((String) nameValue[i])) {
                    row[c] = nameValue[i + 1];
                }
            }
        }
        rows.add(row);
    }

    /** The key columns of the chosen tables, each with its position in its table's key from 1. */
    protected List<Object[]> keyColumns() {
        List<Object[]> keys = new ArrayList<>();
        int seq = 0;
        String last = null;
        for (ColumnMeta column : store.getColumns(schema, tableName)) {
            if (column.isKey()) {
                String table = column.getSchemaName() + "." + column.getTableName();
                seq = table.equals(last) ? seq + 1 : 1;
                last = table;
                keys.add(new Object[] {column, seq});
            }
        }
        return keys;
    }

    public QueryResult execute() throws Exception {
        load();
        return new QueryResult(columns, rows, -1);
    }
}
