/*
 * Holds a whole result in memory and serves it through a movable cursor: the static factory copies
 * a JDBC result set into a column array and a list of row arrays, and the cursor methods and
 * getValue index into that list. next, hasNext, reset and both getValue forms share the one cursor
 * field, so getValue reads whichever row the last next call moved to. getRow and accept ignore the
 * cursor and read the row list directly.
 */
package GalviZa;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * A result held in memory: its columns, its rows and, for a statement that changed rows, the
 * update count. The cursor starts before the first row.
 */
class QueryResult implements ExecutionContext, ResultCursor {
    private final ColumnMeta[] columns;
    private final List<Object[]> rows;
    private final int updateCount;
    /**
     * -1 means before the first row, so getValue is valid only after a next call has returned
     * true.
     */
    private int cursor = -1;

    QueryResult(ColumnMeta[] columns, List<Object[]> rows, int updateCount) {
        this.columns = columns;
        this.rows = rows;
        this.updateCount = updateCount;
    }

    /** Reads every row of the result set, with a column for each of its columns. */
    static QueryResult of(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        ColumnMeta[] columns = new ColumnMeta[md.getColumnCount()];
        for (int i = 1; i <= columns.length; i++) {
            // JDBC columns are 1-based while the array is 0-based, so column i is stored at i - 1,
            // and the label is used as the column name.
            columns[i - 1] = new ColumnMeta(i, "", "", "", "", md.getColumnLabel(i), null, md.getColumnType(i),
                    md.getPrecision(i), md.getScale(i), md.getPrecision(i), false, false, false,
                    md.isNullable(i) != ResultSetMetaData.columnNoNulls, true, false, false, null, null, null);
        }
        List<Object[]> rows = new ArrayList<>();
        while (rs.next()) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = rs.getObject(i + 1);
            }
            rows.add(row);
        }
        // The result set is closed here once it is fully read, so the caller gets back a detached
        // copy.
        rs.close();
        // -1 marks a row-returning result, so getAffectedCount falls back to the row count.
        return new QueryResult(columns, rows, -1);
    }

    @Override
    public ColumnMeta[] getColumns() {
        return columns;
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getUpdateCount() {
        return updateCount;
    }

    /** The update count of a statement that changed rows, else the number of rows. */
    public int getAffectedCount() {
        // For example, an update count of 3 gives 3, while a SELECT built with -1 and holding 5
        // rows gives 5.
        return updateCount >= 0 ? updateCount : rows.size();
    }

    @Override
    public boolean next() {
        // The cursor stops at rows.size(): with 2 rows it goes -1 to 0 (true), then 1 (true), then
        // 2 (false), and further calls stay at 2 instead of growing.
        cursor = Math.min(cursor + 1, rows.size());
        return cursor < rows.size();
    }

    @Override
    public boolean hasNext() {
        return cursor + 1 < rows.size();
    }

    @Override
    public void reset() {
        cursor = -1;
    }

    @Override
    public Object getValue(int index) {
        // This throws an index error before the first next call or after the last row, since
        // cursor is then -1 or rows.size().
        return rows.get(cursor)[index];
    }

    /** The value as the JDBC type's Java class: text, Integer, Long, Timestamp or Date; others as held. */
    @Override
    public Object getValue(int index, int sqlType) throws Exception {
        Object value = getValue(index);
        if (value == null) {
            return null;
        }
        switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
                return value.toString();
            case Types.INTEGER:
                return new ObjectConverter().toInt(value, 0);
            case Types.BIGINT:
                return new ObjectConverter().toLong(value, 0);
            case Types.TIMESTAMP:
                // A number is taken as milliseconds since the epoch, which is how the java.sql
                // Timestamp and Date constructors read a long.
                return value instanceof Number ? new Timestamp(((Number) value).longValue()) : JdbcValueConverter.toTimestamp(value);
            case Types.DATE:
                return value instanceof Number ? new java.sql.Date(((Number) value).longValue()) : JdbcValueConverter.toSqlDate(value);
            default:
                return value;
        }
    }

    @Override
    public Row getRow(int n) {
        return new Row(rows.get(n));
    }

    @Override
    public void accept(ObjectVisitor visitor) {
        try {
            for (Object[] row : rows) {
                visitor.visit(row);
            }
        } catch (Exception e) {
            // The visitor may throw checked exceptions, but accept cannot declare them, so they
            // are wrapped unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
    }
}
