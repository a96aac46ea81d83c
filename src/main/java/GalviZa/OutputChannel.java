package GalviZa;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Receives the rows a feed handler writes, plus the channel-level values, until it is closed. */
class OutputChannel {
    public final List<Map<String, String>> rows = new ArrayList<>();
    private final XmlWriter writer = new XmlWriter();
    private final XmlWriter childWriter = new XmlWriter();
    private boolean closed;

    public XmlWriter getWriter() {
        return writer;
    }

    public XmlWriter getChildWriter() {
        return childWriter;
    }

    /** Copies the writer's values as one row. */
    public void write(XmlWriter w) throws ConversionException {
        if (closed)
            throw new SinkStoppedException("The output channel is closed.");
        rows.add(new LinkedHashMap<>(w.values));
    }

    public void close() {
        closed = true;
    }
}
