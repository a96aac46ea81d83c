/*
 * Receiver for log-style entries. Each emit method takes a key and value, or a message or code,
 * plus varying extra fields such as counts, states, suffixes or document positions. flushEntries
 * is the one call that carries no entry data.
 */
package GalviZa;

public interface EventSink
{
    void emitIndexedEntry(String key, String value, int runLength, String state);

    void emitTextEntry(String key, String value, String detail);

    void flushEntries();

    void emitOrderedEntry(String key, String value, int tryNumber, String state);

    void emitCodedMessage(int code, String text);

    void emitKeyValue(String key, String value);

    void emitQuadEntry(String key, String value, String suffixA, String suffixB);

    void emitTripleEntry(String key, String value, String detail);

    void emitNamedTriple(String key, String value, String detail);

    void emitMessage(String text);

    void emitQuadNote(String key, String value, String suffixA, String suffixB);

    void emitDetailedRecord(int code, String source, int matchLength, String candidate, String targetState, String documentUri, String lineNumber, int length);
}
