/*
 * An XmlNode is filled by XmlParser's SAX events or by XmlDocument's JSON loader, and both link
 * nodes through XmlParser.adopt. A node's text buffer only grows, so getText returns all text
 * written to it so far.
 */
package GalviZa;

import java.util.Vector;

/** An element of the tree an XmlParser builds: its names, text, attributes and children. */
class XmlNode {
    /**
     * Holds the text written by flush and endCDATA in XmlParser, or by XmlDocument.fill for a JSON
     * scalar; getText reads it back.
     */
    public final TextBuffer text = new TextBuffer();
    /** XmlAttribute values, in document order. */
    public final Vector attributes = new Vector();
    /**
     * adopt adds to this only when the parser's buildDom is set, so with buildDom off every node
     * reports a count of 0.
     */
    Vector children = new Vector();
    /**
     * Null for the root. adopt sets this even when buildDom is off.
     */
    XmlNode parent;
    /**
     * The parser's nodeImpl at adoption. getOwner returns a document only when this is an
     * XmlNodeImpl, which is what XmlDocument installs.
     */
    Object impl;
    private String name;
    private String localName;
    private String namespace;

    XmlNode() {
    }

    XmlNode(String qName, String localName, String namespace) {
        this.name = qName;
        this.localName = localName;
        this.namespace = namespace;
    }

    public String getName() {
        return name;
    }

    public String getLocalName() {
        return localName;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPrefix() {
        // The prefix is the text before the first colon of the qualified name, so "xs:type" gives
        // "xs", and a name with no colon, or a null name, gives "".
        int i = name == null ? -1 : name.indexOf(':');
        return i < 0 ? "" : name.substring(0, i);
    }

    public String getText() {
        return text.toString();
    }

    /** Kind code of an element node. */
    public int getKind() {
        return 1;
    }

    public XmlDocument getOwner() {
        return impl instanceof XmlNodeImpl ? ((XmlNodeImpl) impl).getDocument() : null;
    }

    public Object getImpl() {
        return impl;
    }

    public Vector getChildren() {
        return children;
    }

    public XmlNode getParent() {
        return parent;
    }

    public int getCount() {
        return children.size();
    }
}
