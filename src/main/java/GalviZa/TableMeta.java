package GalviZa;

import java.util.ArrayList;

/**
 * What is known of a table: its default catalog, schema and name, its columns and key columns;
 * or a table catalog row with its attributes.
 */
class TableMeta extends TableInfo {
    private final ConstraintRef defaultConstraint;
    final ArrayList<TableColumn> columns = new ArrayList<>();
    final ArrayList<TableColumn> keyColumns = new ArrayList<>();

    TableMeta(ConstraintRef defaultConstraint) {
        this.defaultConstraint = defaultConstraint;
    }

    TableMeta(NamedValueSink row) {
        super(row);
        this.defaultConstraint = null;
    }

    public String getAttribute(String name) {
        return get(name);
    }

    public ConstraintRef getDefaultConstraint() {
        return defaultConstraint;
    }

    public ArrayList<TableColumn> getColumns() {
        return columns;
    }

    public ArrayList<TableColumn> getKeyColumns() {
        return keyColumns;
    }
}
