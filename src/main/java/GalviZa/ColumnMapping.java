package GalviZa;

/** The columns of a result and the ones a query's select list picks from them. */
class ColumnMapping {
    public final Query query;
    public final ColumnMeta[] sourceColumns;
    public ColumnMeta[] projectedColumns;

    ColumnMapping(Query query, ColumnMeta[] sourceColumns) {
        this.query = query;
        this.sourceColumns = sourceColumns;
    }
}
