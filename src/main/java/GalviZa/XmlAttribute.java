package GalviZa;

/** One attribute of an XmlNode; the name is the qualified name as written ("xs:type"). */
class XmlAttribute {
    public String name;
    public String value;

    XmlAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
