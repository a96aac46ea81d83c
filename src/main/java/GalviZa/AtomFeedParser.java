/*
 * Writer-based parser that relays parse events to a FeedListener when the constructor's parent
 * object implements that interface, and otherwise drops them. It owns two FeedElementWriters.
 * reset() clears them together with the feed context, serializer, name table, buffer and entry
 * list, then turns on root writing and declares the Atom namespace on both. The constructor must
 * create both writers before calling reset(), which dereferences them. The MaxEntries attribute is
 * read and written through formatAttribute, and every other attribute goes to the base class.
 */
package GalviZa;

import java.util.Vector;

public class AtomFeedParser extends XmlWriterBase {
    /**
     * Emptied by reset() along with the rest of the per-document state.
     */
    private Vector entries;
    private FeedContext feedContext;
    private FeedSerializer serializer;
    private EntryHolder nameTable;
    private byte[] buffer;
    protected FeedElementWriter atomWriter;
    protected FeedElementWriter feedWriter;
    private String prefix;
    private String namespaceUri;
    private String baseUrl;
    private String encoding;
    /**
     * Starts at -1 and is only read or changed through the MaxEntries attribute in
     * formatAttribute.
     */
    private int maxEntries;
    /**
     * Stays null unless the parent implements FeedListener; every event method checks it before
     * forwarding.
     */
    private FeedListener listener;
    private static final byte[] utf8Bom = new byte[]{-17, -69, -65};
    private static String xmlnsName = "xmlns";

    public AtomFeedParser(Object parent, Object param) {
        super(parent, param);
        this.entries = new Vector();
        this.feedContext = new FeedContext();
        this.serializer = null;
        this.nameTable = new EntryHolder();
        this.buffer = emptyBody;
        this.atomWriter = null;
        this.feedWriter = null;
        this.prefix = "";
        this.namespaceUri = "";
        this.baseUrl = "";
        this.encoding = "";
        this.maxEntries = -1;
        this.listener = null;
        if (parent instanceof FeedListener) {
            this.listener = (FeedListener)parent;
        }

        this.setTimestamp(0L);
        // Both writers must exist before the reset() below, which calls reset, setWriteRoot and
        // declareNamespace on them.
        this.atomWriter = new FeedElementWriter(this, param);
        this.feedWriter = new FeedElementWriter(this, param);
        this.writerOptions.setEncoding("UTF-8");

        // A WriterException from this first reset is swallowed, so construction still completes.
        try {
            this.reset();
        } catch (WriterException e) {
        }

    }

    @Override
    public void dispose(boolean flush) {
        // The writers are flushed before the base class disposes.
        if (this.atomWriter != null) {
            this.atomWriter.flushAll();
        }

        if (this.atomWriter != null) {
            this.feedWriter.flushAll();
        }

        super.dispose(flush);
    }

    @Override
    public void reset() throws WriterException {
        // The serializer is built on the new context's output, so the context has to be replaced
        // first.
        this.feedContext = new FeedContext();
        this.serializer = new FeedSerializer(this.feedContext.getOutput());
        this.nameTable = new EntryHolder();
        this.buffer = emptyBody;
        this.entries.clear();
        // Root writing is switched on right after each writer's own reset.
        this.atomWriter.reset();
        this.atomWriter.setWriteRoot(true);
        this.feedWriter.reset();
        this.feedWriter.setWriteRoot(true);
        this.atomWriter.declareNamespace("http://www.w3.org/2005/Atom");
        this.feedWriter.declareNamespace("http://www.w3.org/2005/Atom");
    }

    @Override
    public void setEncoding(String newValue) {
        this.encoding = newValue;
    }

    @Override
    public String getEncoding() {
        return this.encoding;
    }

    @Override
    public void setBaseUrl(String value) {
        // The value is stored after normalizePath, so getBaseUrl returns the normalized form, not
        // the raw argument.
        this.baseUrl = ArrayUtils.normalizePath(value);
    }

    @Override
    public String getBaseUrl() {
        return this.baseUrl;
    }

    public void setNamespaceUri(String value) {
        this.namespaceUri = value;
    }

    public void setPrefix(String value) {
        this.prefix = value;
    }

    @Override
    protected String formatAttribute(FeedAttribute attr) throws WriterException {
        // A read returns the current count as text, for example "-1" before any write. A write
        // parses the attribute as an int and returns an empty string.
        if (attr.hasName("MaxEntries")) {
            if (attr.isReading()) {
                return "" + this.maxEntries;
            } else {
                this.maxEntries = attr.getIntValue();
                return "";
            }
        } else {
            return super.formatAttribute(attr);
        }
    }

    @Override
    public void beginElement(int level, String tagName) {
        if (this.listener != null) {
            this.listener.beginElement(level, tagName);
        }

    }

    @Override
    public void attribute(String name, int colId, String value, String text) {
        if (this.listener != null) {
            // The text argument is not passed on to the listener.
            this.listener.attribute(name, colId, value);
        }

    }

    @Override
    public void endElement(int level, String tagName) {
        // The base class handles the element end first, and the listener sees it afterwards.
        super.endElement(level, tagName);
        if (this.listener != null) {
            this.listener.endElement(level, tagName);
        }

    }

    @Override
    public void end(int column) {
        if (this.listener != null) {
            this.listener.end(column);
        }

    }

    @Override
    public void binary(int column, long size, byte[] data) {
        if (this.listener != null) {
            // The size is also passed formatted by the column's attribute type, so column must be
            // a valid index into attributeTypes.
            this.listener.binary(column, size, this.attributeTypes[column].format(size), data);
        }

    }

    @Override
    public void nullValue(int column) {
        if (this.listener != null) {
            this.listener.nullValue(column);
        }

    }

    @Override
    public void text(int column, String value) {
        if (this.listener != null) {
            this.listener.text(column, value);
        }

    }

    @Override
    public void named(String name, String value) {
        if (this.listener != null) {
            this.listener.named(name, value);
        }

    }

    @Override
    public void flags(String name, boolean[] value) {
        if (this.listener != null) {
            this.listener.flags(name, value);
        }

    }

    @Override
    public void attributes(String level, String tagName, String ns, String name, String value, boolean endsElement) {
        if (this.listener != null) {
            this.listener.attributes(level, tagName, ns, name, value, endsElement);
        }

    }

    @Override
    public void item(String name, int column, String value) {
        if (this.listener != null) {
            this.listener.item(name, column, value);
        }

    }

    @Override
    public void pair(int column, String name1, String name2) {
        if (this.listener != null) {
            this.listener.pair(column, name1, name2);
        }

    }
}
