package GalviZa;

import java.util.StringJoiner;

/**
 * Base of the replication status tables: which kind is in use, and the helpers both kinds share.
 */
class StatusTables {
    private static Object current;

    /** The status table kind in use. */
    static Object current() {
        return current;
    }

    static void setCurrent(Object table) {
        current = table;
    }

    /** The column names joined by ", ". */
    protected static String columnList(ColumnMeta[] columns) {
        StringJoiner list = new StringJoiner(", ");
        for (ColumnMeta column : columns) {
            list.add(column.getName());
        }
        return list.toString();
    }

    /** Same count, and each pair of the same name (ignoring case) and type. */
    protected static boolean columnsEqual(ColumnMeta[] a, ColumnMeta[] b) {
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (!StringUtils.equalsIgnoreCase(a[i].getName(), b[i].getName()) || a[i].getSqlType() != b[i].getSqlType()) {
                return false;
            }
        }
        return true;
    }

    /** The values of the query's first row, or null when it gives none. */
    protected static Object[] queryRow(SqlExecutor executor, String sql, ParameterList parameters) throws Exception {
        QueryResult result = executor.execute(executor.prepare(new CommandText(sql, 1)), parameters, 0);
        return result.getRowCount() == 0 ? null : result.getRow(0).values;
    }
}
