package GalviZa;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import java.io.IOException;

/**
 * An XML tree that can also be loaded from JSON text: the value goes under a "json" root, each
 * object member becomes a child element named by its key, and an array's items become the
 * children of its element in order (a scalar item as a TextValue, any other as an "item" element).
 */
class XmlDocument extends XmlParser {
    private boolean lenient;

    XmlDocument(XmlHandler handler, Object owner) {
        super(handler, owner);
        this.nodeImpl = new XmlNodeImpl(this);
    }

    /** Lenient JSON allows single quotes, unquoted names, comments and trailing commas. */
    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }

    public void setZeroBasedIndex(boolean zeroBasedIndex) {
        this.zeroBasedIndex = zeroBasedIndex;
    }

    public void load(String text) throws XmlParseException {
        if (text.trim().startsWith("<")) {
            parse(text);
            return;
        }
        JsonFactory factory = lenient ? JsonFactory.builder().enable(JsonReadFeature.ALLOW_SINGLE_QUOTES)
                .enable(JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES).enable(JsonReadFeature.ALLOW_JAVA_COMMENTS)
                .enable(JsonReadFeature.ALLOW_TRAILING_COMMA).build() : new JsonFactory();
        try (JsonParser parser = factory.createParser(text)) {
            XmlNode json = new XmlNode("json", "json", "");
            adopt(null, json);
            fill(json, parser, parser.nextToken());
            root = json;
        } catch (IOException e) {
            throw new XmlParseException(e.getMessage(), e);
        }
    }

    private void fill(XmlNode node, JsonParser parser, JsonToken token) throws IOException {
        if (token == JsonToken.START_OBJECT) {
            while (parser.nextToken() == JsonToken.FIELD_NAME) {
                String name = parser.currentName();
                XmlNode child = new XmlNode(name, name, "");
                adopt(node, child);
                fill(child, parser, parser.nextToken());
            }
        } else if (token == JsonToken.START_ARRAY) {
            for (JsonToken t = parser.nextToken(); t != JsonToken.END_ARRAY; t = parser.nextToken()) {
                if (t.isScalarValue()) {
                    adopt(node, new TextValue(scalar(parser, t)));
                } else {
                    XmlNode item = new XmlNode("item", "item", "");
                    adopt(node, item);
                    fill(item, parser, t);
                }
            }
        } else if (token != null) {
            node.text.write(scalar(parser, token));
        }
    }

    private static String scalar(JsonParser parser, JsonToken token) throws IOException {
        return token == JsonToken.VALUE_NULL ? "" : parser.getText();
    }

    public XmlNode select(String path) {
        return getElement(path);
    }
}
