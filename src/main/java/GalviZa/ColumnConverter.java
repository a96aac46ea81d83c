/*
 * Maps each catalog column, by position, to a new result column, so the output array keeps the
 * input's length and order.
 */
package GalviZa;

/** Turns catalog columns into result columns. */
final class ColumnConverter {

    private ColumnConverter() {
    }

    static ResultColumn[] toResultColumns(ColumnInfo[] columns) {
        ResultColumn[] result = new ResultColumn[columns.length];
        for (int i = 0; i < columns.length; i++) {
            result[i] = new ResultColumn(columns[i]);
        }
        return result;
    }
}
