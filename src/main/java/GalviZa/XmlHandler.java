package GalviZa;

/**
 * Receives the events of an XmlParser. Two families are fired for every event: the on* methods and
 * the plain ones; a handler overrides those it needs.
 */
interface XmlHandler {
    default void onStartElement(String namespace, String localName, String qualifiedName, boolean isEmpty) {
    }

    default void onEndElement(String namespace, String localName, String qualifiedName, boolean isEmpty) {
    }

    default void onCharacters(String text) {
    }

    default void onIgnorableWhitespace(String text) {
    }

    default void onSpecialSection(String sectionId, String text) {
    }

    default void onComment(String text) {
    }

    default void onProcessingInstruction(String text) {
    }

    default void onStartPrefixMapping(String prefix, String uri) {
    }

    default void onEndPrefixMapping(String prefix) {
    }

    /** An entity the parser did not expand; value[0] is the text put in its place. */
    default void onEvalEntity(String entity, String[] value) {
    }

    default void onMeta(String text) {
    }

    default void onError(int code, String description) {
    }

    default void startElement(String namespaceUri, String localName, String qName, boolean emptyTag) {
    }

    default void endElement(String namespaceUri, String localName, String qName, boolean emptyTag) {
    }

    default void characters(String characters) {
    }

    default void whitespace(int length, String whitespaces) {
    }

    default void cdata(String characters) {
    }

    default void specialSection(String elementName, String data) {
    }

    default void comment(String comment) {
    }

    default void processingInstruction(String processingTarget, String processingData) {
    }

    default void startPrefixMapping(String prefix) {
    }

    default void endPrefixMapping(String prefix) {
    }

    default void encoding(String encoding) {
    }

    default void notation(String notation, String[] values) {
    }
}
