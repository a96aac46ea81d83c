package GalviZa;

import java.util.ArrayList;

/** Builds the result of a statement that gives no rows, only its update count. */
class ResultBuilder {
    private final ColumnMeta[] columns;
    private int updateCount = -1;

    ResultBuilder(DbConnection connection, ColumnMeta[] columns) {
        this.columns = columns == null ? new ColumnMeta[0] : columns;
    }

    public ResultBuilder setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
        return this;
    }

    public QueryResult build() {
        return new QueryResult(columns, new ArrayList<Object[]>(), updateCount);
    }
}
