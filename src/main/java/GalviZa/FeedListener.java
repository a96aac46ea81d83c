package GalviZa;

/** Receives the parse events an AtomFeedParser forwards; the parser's parent implements it. */
interface FeedListener {
    void beginElement(int level, String tagName);

    void attribute(String name, int colId, String value);

    void endElement(int level, String tagName);

    void end(int column);

    /** The size comes raw and as formatted by the column's type. */
    void binary(int column, long size, String formattedSize, byte[] data);

    void nullValue(int column);

    void text(int column, String value);

    void named(String name, String value);

    void flags(String name, boolean[] value);

    void attributes(String level, String tagName, String ns, String name, String value, boolean endsElement);

    void item(String name, int column, String value);

    void pair(int column, String name1, String name2);
}
