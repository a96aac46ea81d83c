package GalviZa;

import java.util.Vector;

/** An RSS element with text or child elements, rendered as XML lines ending in CRLF. */
class RssElement extends Vector<Object> {
    protected String name;
    protected String text;
    /** Set when the element or a child set through it changes; cleared by writeTo. */
    protected boolean changed;

    RssElement(String name, String text) {
        this.name = name;
        this.text = text;
    }

    /** Sets the text of the child with that name, adding it if missing; null or "" removes it. */
    public void setElement(String name, String value) {
        changed = true;
        for (int i = 0; i < size(); i++) {
            Object child = elementAt(i);
            if (child instanceof RssElement && ((RssElement) child).name.equals(name)) {
                if (value == null || value.isEmpty())
                    removeElementAt(i);
                else
                    ((RssElement) child).text = value;
                return;
            }
        }
        if (value != null && !value.isEmpty())
            add(new RssElement(name, value));
    }

    public void writeTo(StringBuffer buffer) {
        appendTo(buffer);
        changed = false;
    }

    public void appendTo(StringBuffer buffer) {
        if (isEmpty()) {
            buffer.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append(">\r\n");
            return;
        }
        buffer.append('<').append(name).append(">\r\n");
        for (Object child : this) {
            if (child instanceof RssElement)
                ((RssElement) child).appendTo(buffer);
            else
                buffer.append(child).append("\r\n");
        }
        buffer.append("</").append(name).append(">\r\n");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
