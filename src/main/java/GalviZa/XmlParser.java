/*
 * XmlParser runs the JDK SAX parser over one source and sends each callback through the inner
 * Events class. Events keeps currentElement, root and lineNumber up to date, and it fires both
 * XmlHandler method families for each event. Each parse first resets that state and uses a fresh
 * Events, so parses must not overlap on one instance. getElement then walks the finished tree by
 * path. Subclasses reuse adopt: XmlDocument to link its JSON nodes and XmlReader to parse files.
 */
package GalviZa;

import java.io.IOException;
import java.io.StringReader;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.ext.Locator2;

/**
 * Parses one whole XML document with the JDK's SAX parser. It builds a fresh XmlNode tree and fires
 * the XmlHandler events as it goes; text runs are joined and passed on before the next event.
 */
class XmlParser {
    /**
     * Set by the first startElement and not cleared if the parse later fails, so after an error it
     * may hold the part of the tree built so far.
     */
    XmlNode root;
    /**
     * May be null; every event checks it before calling, so a parse with no handler still builds
     * the tree.
     */
    XmlHandler handler;
    Object owner;
    /**
     * When false, nodes store their qualified name as the local name as well, and handlers receive
     * that name as the local name.
     */
    boolean namespaceAware;
    /**
     * Besides turning on DTD validation, false here also switches off the loading of external DTDs
     * and entities in parse.
     */
    boolean validate;
    /**
     * When false, adopt still sets each node's parent but adds no children. getElement then finds
     * nothing below the root, and endElement judges emptiness by text alone.
     */
    boolean buildDom = true;
    /**
     * Read only by getElement's "[n]" segments. For example, "[1]" is the second child when true
     * and the first child when false.
     */
    boolean zeroBasedIndex;
    /** Attached to every node built, when set. */
    Object nodeImpl;
    /** The line of the last element started, or of the error. */
    public int lineNumber;
    /** The element being read; during an end-element event, the element being closed. */
    public XmlNode currentElement;

    XmlParser(XmlHandler handler, Object owner) {
        this.handler = handler;
        this.owner = owner;
    }

    public void setNamespaceAware(boolean namespaceAware) {
        this.namespaceAware = namespaceAware;
    }

    public void parse(String xml) throws XmlParseException {
        // Wraps the string so SAX reads it as characters, so any encoding named in the XML
        // declaration does not change how it is decoded.
        parse(new InputSource(new StringReader(xml)));
    }

    void parse(InputSource source) {
        // Cleared before each parse, so state from an earlier parse, or from a failed one, does
        // not leak into this one.
        root = null;
        currentElement = null;
        lineNumber = 0;
        // A new Events per parse starts with an empty text run and no open CDATA, even if the last
        // parse stopped halfway.
        Events events = new Events();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(namespaceAware);
            factory.setValidating(validate);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            if (!validate) {
                // No DTD or external entity is fetched: an undeclared entity reaches skippedEntity.
                reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            // Events is registered as the content, error and DTD handler, and it reaches
            // notationDecl through the DTD handler.
            reader.setContentHandler(events);
            reader.setErrorHandler(events);
            reader.setDTDHandler(events);
            // The lexical handler is what delivers comment, startCDATA and endCDATA. Without it,
            // comments would be lost and CDATA text would go into the ordinary text run.
            reader.setProperty("http://xml.org/sax/properties/lexical-handler", events);
            reader.parse(source);
        } catch (SAXParseException e) {
            lineNumber = e.getLineNumber();
            throw new XmlParseException(e.getMessage(), e);
        } catch (SAXException | IOException | ParserConfigurationException e) {
            throw new XmlParseException(e.getMessage(), e);
        }
    }

    void adopt(XmlNode parent, XmlNode node) {
        // Stamps the parser's nodeImpl on every node, so all nodes of one XmlDocument return that
        // document from getOwner.
        node.impl = nodeImpl;
        node.parent = parent;
        if (parent != null && buildDom)
            parent.children.add(node);
    }

    /**
     * The node at a path: "/"-separated, empty segments skipped; the first segment names the root;
     * "[n]" is the n-th child (from 0 when zeroBasedIndex, else from 1); any other segment is the
     * first child with that name or local name. Null when there is no such node.
     */
    public XmlNode getElement(String path) {
        XmlNode node = root;
        boolean first = true;
        // Trace of "/a/b/[2]" on a one-based tree with root a. Splitting gives "", "a", "b" and
        // "[2]". The empty segment is skipped, "a" must equal the root's qualified name, "b" picks
        // the first child named b, and "[2]" becomes index 1, the second child. An empty path
        // returns the root, and a null root gives null.
        for (String segment : path.split("/")) {
            // Once a step fails and node becomes null, every later segment is skipped, so null is
            // returned.
            if (segment.isEmpty() || node == null)
                continue;
            if (first) {
                first = false;
                // Only the qualified name is compared here, unlike child steps, which also accept
                // the local name.
                if (!segment.equals(node.getName()))
                    return null;
            } else if (segment.startsWith("[") && segment.endsWith("]")) {
                // A non-number between the brackets makes parseInt throw NumberFormatException. On
                // a one-based tree "[0]" yields -1, which the range check turns into null.
                int i = Integer.parseInt(segment.substring(1, segment.length() - 1).trim()) - (zeroBasedIndex ? 0 : 1);
                node = i >= 0 && i < node.children.size() ? (XmlNode) node.children.get(i) : null;
            } else {
                XmlNode found = null;
                // Takes the first match in document order, so a later sibling with the same name
                // can only be reached by index.
                for (Object c : node.children) {
                    XmlNode child = (XmlNode) c;
                    if (segment.equals(child.getName()) || segment.equals(child.getLocalName())) {
                        found = child;
                        break;
                    }
                }
                node = found;
            }
        }
        return node;
    }

    /** Turns SAX callbacks into tree nodes and XmlHandler events. */
    private class Events extends DefaultHandler2 {
        /**
         * Collects character data outside CDATA until the next event flushes it, so text split
         * over several SAX calls reaches the handler as one string.
         */
        private final StringBuilder run = new StringBuilder();
        /**
         * Non-null only between startCDATA and endCDATA; while set, characters go here instead of
         * the run.
         */
        private StringBuilder cdata;
        private Locator locator;

        private void flush() {
            // Blank text goes only to the whitespace events and is never written to the element.
            // For "<a> <b/>x</a>", the space is reported as whitespace and only "x" becomes a's
            // text.
            if (run.length() == 0)
                return;
            String text = run.toString();
            run.setLength(0);
            if (text.isBlank()) {
                if (handler != null) {
                    handler.onIgnorableWhitespace(text);
                    handler.whitespace(text.length(), text);
                }
                return;
            }
            if (currentElement != null)
                currentElement.text.write(text);
            if (handler != null) {
                handler.onCharacters(text);
                handler.characters(text);
            }
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            this.locator = locator;
        }

        @Override
        public void startDocument() {
            // The encoding comes from Locator2, so the event is not fired when the parser supplies
            // no locator or a plain one.
            if (handler != null && locator instanceof Locator2)
                handler.encoding(((Locator2) locator).getEncoding());
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attrs) {
            // Flushing first assigns the pending text to the parent before the new child becomes
            // currentElement.
            flush();
            // Attributes are copied in SAX order under their qualified names.
            XmlNode node = new XmlNode(qName, namespaceAware ? localName : qName, uri);
            for (int i = 0; i < attrs.getLength(); i++)
                node.attributes.add(new XmlAttribute(attrs.getQName(i), attrs.getValue(i)));
            adopt(currentElement, node);
            if (root == null)
                root = node;
            currentElement = node;
            if (locator != null)
                lineNumber = locator.getLineNumber();
            if (handler != null) {
                // SAX does not say whether a start tag was self-closing, so false is passed for
                // every start event.
                handler.onStartElement(uri, node.getLocalName(), qName, false);
                handler.startElement(uri, node.getLocalName(), qName, false);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            // Flushing first means trailing text counts toward emptiness. "<a> </a>" is still
            // reported as empty because blank runs are never written to the element's text.
            flush();
            XmlNode node = currentElement;
            boolean empty = node.children.isEmpty() && node.text.getBuffer().length() == 0;
            if (handler != null) {
                handler.onEndElement(uri, node.getLocalName(), qName, empty);
                handler.endElement(uri, node.getLocalName(), qName, empty);
            }
            currentElement = node.parent;
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            (cdata != null ? cdata : run).append(ch, start, length);
        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) {
            // Ignorable whitespace is merged into the run, so flush decides blankness from the
            // text itself and not from how SAX reported it.
            characters(ch, start, length);
        }

        @Override
        public void startCDATA() {
            // Flushing before the section keeps text that precedes it ahead of the CDATA event.
            flush();
            cdata = new StringBuilder();
        }

        @Override
        public void endCDATA() {
            // Unlike flush, this writes the section's text to the element even when it is blank,
            // so "<a><![CDATA[ ]]></a>" is not empty.
            String text = cdata.toString();
            cdata = null;
            if (currentElement != null)
                currentElement.text.write(text);
            if (handler != null) {
                handler.onSpecialSection("CDATA", text);
                handler.cdata(text);
            }
        }

        @Override
        public void comment(char[] ch, int start, int length) {
            // Like every non-text event, a comment flushes first, so handlers see text and
            // comments in document order.
            flush();
            String text = new String(ch, start, length);
            if (handler != null) {
                handler.onComment(text);
                handler.comment(text);
            }
        }

        @Override
        public void processingInstruction(String target, String data) {
            flush();
            if (handler != null) {
                // The on* family gets target and data joined by one space, while the plain family
                // gets them apart.
                handler.onProcessingInstruction(target + " " + data);
                handler.processingInstruction(target, data);
            }
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) {
            flush();
            if (handler != null) {
                handler.onStartPrefixMapping(prefix, uri);
                // The plain family receives only the prefix; the URI goes only to the on* method.
                handler.startPrefixMapping(prefix);
            }
        }

        @Override
        public void endPrefixMapping(String prefix) {
            flush();
            if (handler != null) {
                handler.onEndPrefixMapping(prefix);
                handler.endPrefixMapping(prefix);
            }
        }

        @Override
        public void skippedEntity(String name) {
            // Starts as "" and the handler may replace it. The result joins the text run without a
            // flush, so "a&x;b" with the handler setting "X" becomes the single run "aXb". With no
            // handler the entity simply disappears.
            String[] value = {""};
            if (handler != null)
                handler.onEvalEntity(name, value);
            run.append(value[0]);
        }

        @Override
        public void notationDecl(String name, String publicId, String systemId) {
            if (handler != null)
                handler.notation(name, new String[] {publicId, systemId});
        }

        @Override
        public void fatalError(SAXParseException e) throws SAXException {
            // Rethrowing stops the parse and reaches parse as a SAXParseException with a line
            // number. Recoverable errors and warnings use DefaultHandler2's inherited methods,
            // which do nothing, so validation errors do not stop a parse.
            throw e;
        }
    }
}
