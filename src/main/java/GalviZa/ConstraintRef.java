package GalviZa;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

/**
 * A reference to a table (or a named constraint): catalog, schema, name and alias. Conditions
 * pushed down to the table are kept as its filters; they are not written.
 */
class ConstraintRef extends Node implements FilterTarget {
    private final String catalog;
    private final String schema;
    private final String name;
    private final String alias;
    TableMeta table;
    private final List<BooleanExpression> filters = new ArrayList<>();

    ConstraintRef(String alias) {
        this(null, null, null, alias);
    }

    ConstraintRef(String schema, String name, String alias) {
        this(null, schema, name, alias);
    }

    ConstraintRef(String catalog, String schema, String name, String alias) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.alias = alias;
    }

    @Override
    List<? extends Node> children() {
        return filters;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public TableMeta getTable() {
        return table;
    }

    /** Catalog, schema and name (or the alias when there is no name), those set, joined by dots. */
    public String getQualifiedName() {
        StringJoiner joiner = new StringJoiner(".");
        for (String part : new String[] {catalog, schema, name != null ? name : alias}) {
            if (part != null) {
                joiner.add(part);
            }
        }
        return joiner.toString();
    }

    public FilterTarget getFilterTarget() {
        return this;
    }

    @Override
    public void addFilter(BooleanExpression filter) {
        filters.add(filter);
    }
}
