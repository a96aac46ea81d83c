/*
 * Parses a file named by setInputFile through the inherited SAX parse, with no handler until
 * setHandler is called. The attribute getters read currentElement, so they are meaningful inside
 * handler events.
 */
package GalviZa;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.xml.sax.InputSource;

/** An XmlParser that reads a file, with the current element's attributes by index. */
class XmlReader extends XmlParser {
    private final Map<String, String> settings = new HashMap<>();
    private String inputFile;

    XmlReader() {
        super(null, null);
    }

    public void setHandler(XmlHandler handler) {
        this.handler = handler;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public void setBuildDom(boolean buildDom) {
        this.buildDom = buildDom;
    }

    /** "name=value" stores a setting and returns ""; "name" returns its value, or "" when unset. */
    public String config(String setting) {
        // Splits at the first '=' only and trims both sides, so "a = b=c" stores "a" as "b=c". A
        // lookup of an unknown name returns "".
        int i = setting.indexOf('=');
        if (i >= 0) {
            settings.put(setting.substring(0, i).trim(), setting.substring(i + 1).trim());
            return "";
        }
        return settings.getOrDefault(setting.trim(), "");
    }

    public void setInputFile(String path) {
        this.inputFile = path;
    }

    public void parse() {
        // File.toURI makes the path absolute against the working directory, and SAX opens the file
        // from that URI.
        parse(new InputSource(new File(inputFile).toURI().toString()));
    }

    public int getAttributeCount() {
        // Reads the element being read, or during an end event the element being closed. Outside
        // events, such as after a parse, currentElement can be null.
        return currentElement.attributes.size();
    }

    public String getAttributeName(int index) {
        return ((XmlAttribute) currentElement.attributes.get(index)).name;
    }

    public String getAttributeValue(int index) {
        return ((XmlAttribute) currentElement.attributes.get(index)).value;
    }
}
