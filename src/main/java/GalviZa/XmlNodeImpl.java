package GalviZa;

/** Links the nodes an XmlDocument builds to that document. */
class XmlNodeImpl {
    private final XmlDocument document;

    XmlNodeImpl(XmlDocument document) {
        this.document = document;
    }

    public XmlDocument getDocument() {
        return document;
    }
}
