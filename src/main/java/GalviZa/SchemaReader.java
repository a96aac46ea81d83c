package GalviZa;

/** Writes one column catalog record per column. */
interface SchemaReader {
    void read(RecordWriter writer) throws ConversionException;
}
