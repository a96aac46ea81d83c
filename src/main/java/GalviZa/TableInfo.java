/*
 * Wraps a row of named values; the table name is read from its TableName entry, and any other
 * property is read by its own name.
 */
package GalviZa;

/** A table catalog row. */
public class TableInfo extends NamedValueSink {

    public TableInfo() {
    }

    public TableInfo(NamedValueSink row) {
        super(row);
    }

    public String getName() {
        return get("TableName");
    }

    public String getProperty(String name) {
        return get(name);
    }
}
