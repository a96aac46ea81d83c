/*
 * Loads JSON text into an XmlDocument in lenient mode and turns "$." paths into that document's
 * slash paths. selectPath must run before getValue or getCount, which read the node it stores.
 */
package GalviZa;

/** A parsed JSON value whose members are selected by "$.a[0].b" paths. */
class JsonDocument {
    private final XmlDocument document = new XmlDocument(null, new Object());
    private XmlNode current;

    JsonDocument(String json) throws Exception {
        document.setLenient(true);
        document.load(json);
        document.setZeroBasedIndex(true);
    }

    private XmlNode select(String path) {
        // For example, "$.a[0].b" loses its "$" to give ".a[0].b", then ".a.[0].b", then
        // "/a/[0]/b", and is selected as "/json/a/[0]/b".
        return document.select("/json" + path.substring(1).replace("[", ".[").replace('.', '/'));
    }

    boolean hasPath(String path) {
        return select(path) != null;
    }

    void selectPath(String path) throws ConversionException {
        current = select(path);
        if (current == null)
            throw new ConversionException("Function", "Path not found: " + path);
    }

    String getValue() {
        return current.getText();
    }

    int getCount() {
        return current.getCount();
    }
}
