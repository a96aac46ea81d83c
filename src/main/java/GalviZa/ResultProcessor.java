package GalviZa;

import java.util.ArrayList;
import java.util.List;

/** Handles the results of a statement; bufferResult keeps a result's rows in memory. */
abstract class ResultProcessor {
    private final List<QueryResult> results = new ArrayList<>();

    protected abstract void processResult(ExecutionContext ctx) throws Exception;

    /** Reads the rest of the result into a QueryResult kept in getResults. */
    protected void bufferResult(ExecutionContext ctx) throws Exception {
        ColumnMeta[] columns = ctx.getColumns();
        List<Object[]> rows = new ArrayList<>();
        while (ctx.next()) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = ctx.getValue(i);
            }
            rows.add(row);
        }
        results.add(new QueryResult(columns, rows, ctx.getUpdateCount()));
    }

    public List<QueryResult> getResults() {
        return results;
    }
}
