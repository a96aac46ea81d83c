package GalviZa;

/**
 * A result being read: its columns and a cursor over its rows. next/advance, getValue/getObject and
 * getValue/getValueAs are two written forms of one member each: an implementer overrides one of
 * each pair, and the other calls it.
 */
interface ExecutionContext {

    ColumnMeta[] getColumns() throws Exception;

    int getColumnCount();

    int getRowCount() throws Exception;

    void accept(ObjectVisitor visitor);

    default boolean next() throws Exception {
        return advance();
    }

    default boolean advance() throws Exception {
        return next();
    }

    default Object getValue(int index) throws Exception {
        return getObject(index);
    }

    default Object getObject(int index) throws Exception {
        return getValue(index);
    }

    default Object getValue(int index, int sqlType) throws Exception {
        return getValueAs(index, sqlType);
    }

    default Object getValueAs(int index, int sqlType) throws Exception {
        return getValue(index, sqlType);
    }

    default boolean hasNext() throws Exception {
        return false;
    }

    /** Moves over n rows; false when the rows ran out first. */
    default boolean skip(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            if (!next()) {
                return false;
            }
        }
        return true;
    }

    default void reset() throws Exception {
    }

    default void close() throws Exception {
    }

    default boolean isScrollable() throws Exception {
        return false;
    }

    default boolean moveTo(int index) throws Exception {
        return false;
    }

    /** The rows a statement changed, or -1 when it gave rows. */
    default int getUpdateCount() {
        return -1;
    }
}
