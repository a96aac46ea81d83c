package GalviZa;

/** A download run over a RecordWriter: reads its input, writes one result record. */
interface RecordCommand {
    void startDownload(RecordWriter writer) throws ConversionException;
}
