/*
 * Checks the XML family: XmlDocument loading XML or JSON text and selecting nodes by path, the
 * event-driven XmlReader, and the line and message that XmlParser errors carry. JSON is loaded
 * under a root element named json, and its array items are addressed as [n], counted from 0 or 1
 * depending on setZeroBasedIndex.
 */
package GalviZa;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlFamilyTest {
    @Test
    void textValueIsTheScalarItemOfAJsonArray() {
        TextValue t = new TextValue("abc");
        assertEquals("abc", t.getText());
        // A lone TextValue is expected to report kind 2, an empty prefix and no owner.
        assertEquals(2, t.getKind());
        assertEquals("", t.getPrefix());
        assertNull(t.getOwner());
        assertNull(new TextValue(null).getText());

        XmlDocument doc = new XmlDocument(null, new Object());
        // Loading [1] is expected to put the scalar under the json root as a TextValue that
        // reports the document as its owner.
        doc.load("[1]");
        XmlNode item = doc.select("/json/[1]");
        assertInstanceOf(TextValue.class, item);
        assertEquals("1", item.getText());
        assertSame(doc, item.getOwner());
    }

    @Test
    void jsonLoadsUnderAJsonRootAndPathsSelectNodes() {
        XmlDocument doc = new XmlDocument(null, new Object());
        // Lenient mode is expected to accept the single-quoted and unquoted keys, the comment and
        // the trailing comma in the text below; the strict document further down rejects single
        // quotes.
        doc.setLenient(true);
        doc.load("{'items':[{p:1},{\"p\":2.5}], \"n\":null, /* c */ \"o\":{\"k\":\"v\"},}");
        // Zero-based, [1] is the second item, whose p is 2.5; [2] is past the two items and gives
        // null.
        doc.setZeroBasedIndex(true);
        assertEquals(2, doc.select("/json//items/").getCount());
        assertEquals("2.5", doc.select("/json//items/[1]/p").getText());
        // A JSON null is expected to read as empty text, and a path without a leading slash is
        // expected to still resolve.
        assertEquals("", doc.select("json/n").getText());
        assertEquals("v", doc.select("/json/o/k").getText());
        assertNull(doc.select("/json/items/[2]"));
        assertNull(doc.select("/other"));
        assertNull(doc.select("/json/missing"));
        doc.setZeroBasedIndex(false);
        // One-based, the same second item is [2].
        assertEquals("2.5", doc.select("/json/items/[2]/p").getText());
        assertSame("json", doc.select("/").getName());

        XmlDocument strict = new XmlDocument(null, new Object());
        // Strict mode throws XmlParseException on single quotes, and the same document can then
        // load XML text.
        assertThrows(XmlParseException.class, () -> strict.load("{'a':1}"));
        strict.load("<r><a>x</a></r>");
        assertEquals("x", strict.select("/r/a").getText());
        assertSame(strict, strict.select("/r/a").getOwner());
    }

    @Test
    void readerFiresThePlainEventsForAFile(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("d.xml");
        // One file that fires each kind of event: an entity, CDATA, a comment, a single space and
        // an empty element.
        Files.writeString(file, "<?xml version=\"1.0\"?><db><v name=\"V\" x:k=\"1\" xmlns:x=\"urn:x\">a &amp; b<![CDATA[<c>]]>"
                + "<!-- n --> <e/></v></db>");
        List<String> events = new ArrayList<>();
        XmlReader reader = new XmlReader();
        reader.setHandler(new XmlHandler() {
            @Override
            public void startElement(String ns, String local, String qName, boolean empty) {
                StringBuilder b = new StringBuilder("start " + local);
                for (int i = 0; i < reader.getAttributeCount(); i++)
                    b.append(' ').append(reader.getAttributeName(i)).append('=').append(reader.getAttributeValue(i));
                events.add(b.toString());
            }

            @Override
            public void endElement(String ns, String local, String qName, boolean empty) {
                events.add("end " + local + " " + empty);
            }

            @Override
            public void characters(String text) {
                events.add("text " + text);
            }

            @Override
            public void cdata(String text) {
                events.add("cdata " + text);
            }

            @Override
            public void comment(String text) {
                events.add("comment" + text);
            }

            @Override
            public void whitespace(int length, String text) {
                events.add("ws " + length);
            }
        });
        // config with name=value is expected to return an empty string and set the option; with a
        // name alone it returns the current value.
        assertEquals("", reader.config("StringProcessingOptions=1"));
        assertEquals("1", reader.config("StringProcessingOptions"));
        reader.setBuildDom(false);
        reader.setInputFile(file.toString());
        reader.parse();
        // Expected event order: the entity is decoded to &, the space before <e/> is reported only
        // by its length 1, and the empty flag is true for e and db but false for v.
        assertEquals(List.of("start db", "start v name=V x:k=1 xmlns:x=urn:x", "text a & b", "cdata <c>", "comment n ",
                "ws 1", "start e", "end e true", "end v false", "end db true"), events);
    }

    @Test
    void parseErrorsCarryTheLineAndMessage() {
        XmlParser parser = new XmlParser(null, null);
        // The mismatched end tag is on the second line, so lineNumber is expected to hold 2 after
        // the failure, and describe gives the message text.
        XmlParseException e = assertThrows(XmlParseException.class, () -> parser.parse("<a>\n<b></a>"));
        assertEquals(2, parser.lineNumber);
        assertEquals("The element type \"b\" must be terminated by the matching end-tag \"</b>\".",
                XmlParseException.describe(e));
    }
}
