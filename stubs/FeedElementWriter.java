package GalviZa;

/** Stand-in for the feed engine's element writer: the values and namespaces of one element. */
class FeedElementWriter extends XmlWriter {
    private boolean writeRoot;

    FeedElementWriter(Object owner, Object param) {
    }

    public void reset() {
        values.clear();
        namespaces.clear();
    }

    public void setWriteRoot(boolean writeRoot) {
        this.writeRoot = writeRoot;
    }

    /** Declares the default namespace. */
    public void declareNamespace(String uri) {
        declareNamespace("", uri);
    }

    /** Nothing is buffered, so there is nothing to write out. */
    public void flushAll() {
    }
}
