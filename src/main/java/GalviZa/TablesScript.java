package GalviZa;

/** Writes one table catalog record per table. */
interface TablesScript {
    void getTables(RecordWriter writer) throws ConversionException;
}
