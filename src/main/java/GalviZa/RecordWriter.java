package GalviZa;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an operation's input and writes its records: each finished row goes to the parent
 * writer, else to the row handler, else into the list of rows.
 */
class RecordWriter {
    final NamedValueSink input;
    final RowHandler handler;
    RecordWriter parent;
    final List<NamedValueSink> rows = new ArrayList<>();
    int written;
    private NamedValueSink row = new NamedValueSink();

    RecordWriter(NamedValueSink input, RowHandler handler) {
        this.input = input;
        this.handler = handler;
    }

    String getValue(String name) {
        return input.get(name);
    }

    String getString(String name) {
        return getValue(name);
    }

    Object getObject(String name) {
        return input.getObject(name);
    }

    int getCount(String name) {
        return input.getCount(name);
    }

    String getItem(String name, int index) {
        return input.getItem(name, index);
    }

    /** Sets a value of the current row. */
    void setValue(String name, String value) {
        row.set(name, value);
    }

    void set(String name, String value) {
        setValue(name, value);
    }

    NamedValueSink getRowSink() {
        return row;
    }

    /** A new row apart from the current one. */
    NamedValueSink newRow() {
        return new NamedValueSink();
    }

    /** Hands on the current row and starts a new one. */
    void writeRecord() throws ConversionException {
        NamedValueSink finished = row;
        row = new NamedValueSink();
        written++;
        if (parent != null)
            parent.pass(handler, finished);
        else if (handler != null)
            handler.handleRow(finished);
        else
            rows.add(finished);
    }

    void nextRecord() throws ConversionException {
        writeRecord();
    }

    void addRow() throws ConversionException {
        writeRecord();
    }

    /** Makes r the current row and hands it to h, which may write it with writeRecord. */
    void pass(RowHandler h, NamedValueSink r) throws ConversionException {
        row = r;
        h.handleRow(r);
    }

    /** Runs op on request, its rows handed to h and written through this writer. */
    void execute(RpcOperation op, NamedValueSink request, RowHandler h) throws ConversionException {
        RecordWriter sub = new RecordWriter(request, h);
        sub.parent = this;
        op.execute(sub);
    }

    /** The rows of op run on a copy of this input for another database. */
    NamedValueSink[] query(RpcOperation op, String database) throws ConversionException {
        NamedValueSink request = new NamedValueSink(input);
        request.set("Database", database);
        return query(op, request);
    }

    NamedValueSink[] query(RpcOperation op, NamedValueSink request) throws ConversionException {
        RecordWriter writer = new RecordWriter(request, null);
        op.execute(writer);
        return writer.rows.toArray(new NamedValueSink[0]);
    }
}
