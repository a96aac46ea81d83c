package GalviZa;

/**
 * Содержит данные текстового элемента.
 */
class TextValue extends XmlNode {

    /**
     * Конструктор текстового элемента.
	 * 
	 * @param value
	 *            исходный текст.
     */
    public TextValue(String value) {
		// The constructor overwrites the "" initializer, so passing null leaves text null.
		this.text = value;
    }

    @Override
    public String getText() {
		return text;
    }

    @Override
    public String getPrefix() {
        // Text nodes carry no namespace prefix.
        return "";
    }

    @Override
    public int getKind() {
        // Kind code of a text node.
        return 2;
    }

    @Override
    public XmlDocument getOwner() {
        // Returns null when no implementation is attached. Any implementation other than
        // XmlNodeImpl fails the cast.
        XmlNodeImpl nodeImpl = (XmlNodeImpl) getImpl();
        return nodeImpl != null ? nodeImpl.getDocument() : null;
    }

	public String text = "";
}
