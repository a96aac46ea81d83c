package GalviZa;

/** An operation run over a RecordWriter: reads its input, writes its records. */
interface RpcOperation {
    void execute(RecordWriter writer) throws ConversionException;
}
