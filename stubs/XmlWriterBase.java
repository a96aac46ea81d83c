package GalviZa;

import java.text.Format;

/**
 * Stand-in for the base of the host's feed-reading component engine (column events, formatters,
 * writer options), known here only through AtomFeedParser. The event hooks do nothing; settings
 * go through formatAttribute, which knows none of its own.
 */
class XmlWriterBase {
    protected static final byte[] emptyBody = {};
    protected final Options writerOptions = new Options();
    /** The formatter of each column's values. */
    protected Format[] attributeTypes = {};
    private long timestamp;
    private String encoding;
    private String baseUrl;

    static class Options {
        String encoding;

        void setEncoding(String encoding) {
            this.encoding = encoding;
        }
    }

    XmlWriterBase(Object parent, Object param) {
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void reset() throws WriterException {
    }

    public void dispose(boolean flush) {
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    protected String formatAttribute(FeedAttribute attr) throws WriterException {
        throw new WriterException("Unknown attribute: " + attr.name);
    }

    public void beginElement(int level, String tagName) {
    }

    public void attribute(String name, int colId, String value, String text) {
    }

    public void endElement(int level, String tagName) {
    }

    public void end(int column) {
    }

    public void binary(int column, long size, byte[] data) {
    }

    public void nullValue(int column) {
    }

    public void text(int column, String value) {
    }

    public void named(String name, String value) {
    }

    public void flags(String name, boolean[] value) {
    }

    public void attributes(String level, String tagName, String ns, String name, String value, boolean endsElement) {
    }

    public void item(String name, int column, String value) {
    }

    public void pair(int column, String name1, String name2) {
    }
}
