package GalviZa;

/** How status rows are keyed: the column a row is found by. */
class RowMetadata {
    public final String keyColumn;

    RowMetadata(String keyColumn) {
        this.keyColumn = keyColumn;
    }
}
