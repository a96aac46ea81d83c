package GalviZa;

/** Takes each row a RecordWriter hands on. */
interface RowHandler {
    void handleRow(NamedValueSink row) throws ConversionException;
}
