/*
 * Keeps ColumnMeta entries in insertion order and finds them by name with a linear scan that
 * ignores case. The property, name and type helpers all go through getColumn and return a fallback
 * when no column matches.
 */
package GalviZa;

import java.util.ArrayList;
import java.util.Arrays;

/** The columns of one table, looked up by name ignoring case. */
public class ViewColumnMeta implements EntryProvider {
    private final ArrayList<ColumnMeta> columns = new ArrayList<>();

    public ViewColumnMeta() {
    }

    public ViewColumnMeta(ColumnMeta[] columns) {
        add(columns);
    }

    public void add(ColumnMeta[] columns) {
        this.columns.addAll(Arrays.asList(columns));
    }

    public int size() {
        return columns.size();
    }

    public ColumnMeta get(int index) {
        return columns.get(index);
    }

    /** The column of that name, or null. */
    public ColumnMeta getColumn(String name) {
        // When two columns differ only in case, the first one added wins.
        for (ColumnMeta column : columns)
            if (StringUtils.equalsIgnoreCase(column.getName(), name))
                return column;
        return null;
    }

    public String getProperty(String column, String attribute) {
        ColumnMeta meta = getColumn(column);
        return meta == null ? null : meta.getAttribute(attribute);
    }

    public String getName(String column) {
        ColumnMeta meta = getColumn(column);
        // For an unknown column the name is returned as asked, so callers still get text back.
        return meta == null ? column : meta.getName();
    }

    public int getType(String column) {
        ColumnMeta meta = getColumn(column);
        // An unknown column reports 12, a code that ValueType.of maps to STRING.
        return meta == null ? 12 : meta.getSqlType();
    }

    @Override
    public ColumnMeta[] getEntries() {
        // toArray builds a new array, so changes to the result do not reach the list.
        return columns.toArray(new ColumnMeta[0]);
    }
}
