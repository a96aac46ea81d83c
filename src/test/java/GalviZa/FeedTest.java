/*
 * Exercises the feed handler, which parses RSS or Atom text and writes one row per item or entry
 * to an output channel, with channel-level values sent to the channel's child writer. Item element
 * names get an rss: or atom: prefix, attributes become name@attr keys, and nested elements become
 * parent_child keys. Errors from malformed XML, and errors reported inside the feed itself, are
 * kept on the handler and stop any further rows. An item limit and a closed channel also stop
 * rows. The last test renders items and channels back into RSS text.
 */
package GalviZa;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class FeedTest {
    /**
     * Two items: the first has a link and an enclosure with a url attribute and no text, and the
     * second title mixes an entity with a CDATA section.
     */
    private static final String RSS = "<rss version=\"2.0\"><channel><title>News</title><image><url>u</url></image>"
            + "<item><title>A</title><link>http://x/a</link><enclosure url=\"e\"/></item>"
            + "<item><title>B &amp; <![CDATA[<b>]]></title></item></channel></rss>";

    @Test
    void rssItemsBecomeRows() {
        OutputChannel ch = new OutputChannel();
        RssFeedHandler h = new RssFeedHandler(ch);
        h.parseString(RSS);
        // The enclosure yields both an "@url" attribute key and an empty element value, and the
        // entity and CDATA in the second title decode to "B & <b>".
        assertEquals(List.of(Map.of("rss:title", "A", "rss:link", "http://x/a", "rss:enclosure@url", "e", "rss:enclosure", ""),
                Map.of("rss:title", "B & <b>")), ch.rows);
        assertEquals("News", ch.getChildWriter().getValue("rss:title"));
        // Nested channel elements are flattened with an underscore, so image/url becomes
        // rss:image_url.
        assertEquals("u", ch.getChildWriter().getValue("rss:image_url"));
        assertNull(h.getErrorCode());

        OutputChannel limited = new OutputChannel();
        RssFeedHandler first = new RssFeedHandler(limited);
        first.setMaxItems(1);
        // A UTF-8 byte order mark is put in front of the body to check that parseBytes handles it.
        byte[] bom = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
        byte[] body = RSS.getBytes(UTF_8);
        byte[] withBom = new byte[bom.length + body.length];
        System.arraycopy(bom, 0, withBom, 0, 3);
        System.arraycopy(body, 0, withBom, 3, body.length);
        first.parseBytes(withBom);
        first.parseString(RSS); // the limit is reached: nothing parsed
        // With a limit of one item, the byte-order-mark run and the second call together yield
        // only the first row of the unlimited parse.
        assertEquals(List.of(ch.rows.get(0)), limited.rows);
    }

    @Test
    void atomFeedsUseAtomNamesAndSkipXmlContent() throws Exception {
        OutputChannel ch = new OutputChannel();
        new RssFeedHandler(ch).parseString("<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>F</title>"
                + "<entry><title>E</title><content type=\"application/xml\"><x>1</x></content></entry></feed>");
        assertEquals(List.of(Map.of("atom:title", "E", "atom:content_x", "1")), ch.rows);
        assertEquals("F", ch.getChildWriter().getValue("atom:title"));

        XmlWriter w = new XmlWriter();
        new RssFeedHandler().parseFeedInto(w, "<entry><title>T</title><id>7</id></entry>");
        assertEquals(Map.of("atom:title", "T", "atom:id", "7"), w.values);
        XmlWriter m = new XmlWriter();
        new RssFeedHandler().parseFeedInto(m, "<entry xmlns:m=\"urn:m\"><m:n>3</m:n></entry>");
        // An element with a declared prefix keeps that prefix in its key, and the prefix's URI is
        // recorded on the writer.
        assertEquals(Map.of("m:n", "3"), m.values);
        assertEquals("urn:m", m.namespaces.get("m"));
        ConversionException e = assertThrows(ConversionException.class,
                () -> new RssFeedHandler().parseFeedInto(new XmlWriter(), "<entry>"));
        assertEquals("rsb:feed_parser", e.getErrorCode());
    }

    @Test
    void errorsAreRecordedAndStopTheFeed() {
        OutputChannel ch = new OutputChannel();
        RssFeedHandler h = new RssFeedHandler(ch);
        h.parseString("<rss><channel></rss>");
        assertEquals("rsb:parse", h.getErrorCode());
        // The message wraps the XML parser's own text and adds the line number.
        assertEquals("Could not parse the incoming feed, error on line :1 Error: The element type \"channel\" "
                + "must be terminated by the matching end-tag \"</channel>\".", h.getErrorMessage());
        // Once an error is recorded, later parses on the same handler add no rows.
        h.parseString(RSS);
        assertTrue(ch.rows.isEmpty());

        OutputChannel served = new OutputChannel();
        RssFeedHandler fromServer = new RssFeedHandler(served);
        // The ecode and emessage elements in this namespace are read as an error sent by the
        // server; item A before them is kept and item B after them is dropped.
        fromServer.parseString("<rss xmlns:o=\"http://www.rssbus.com/ns?RsbOps/v2/\"><channel><item><title>A</title></item>"
                + "<o:ecode>E1</o:ecode><o:emessage>Bad</o:emessage><item><title>B</title></item></channel></rss>");
        assertEquals("E1", fromServer.getErrorCode());
        assertEquals("Bad", fromServer.getErrorMessage());
        assertEquals(List.of(Map.of("rss:title", "A")), served.rows);

        OutputChannel closed = new OutputChannel();
        closed.close();
        RssFeedHandler stopped = new RssFeedHandler(closed);
        // A closed channel stops parsing without recording an error.
        stopped.parseString(RSS);
        assertNull(stopped.getErrorCode());
        assertTrue(closed.rows.isEmpty());
    }

    @Test
    void itemsAndChannelsRender() {
        RssItem it = new RssItem("T", "D & <b>", "L");
        it.setFooter("<!-- f -->");
        String text = it.render();
        // Lines end with CRLF, the description is XML-escaped, and the footer follows the closing
        // item tag.
        assertEquals("<item>\r\n<title>T</title>\r\n<description>D &amp; &lt;b&gt;</description>\r\n<link>L</link>\r\n"
                + "</item>\r\n<!-- f -->\r\n", text);
        assertEquals(text, ((RssItem) it.clone()).render());
        it.setDescription("");
        it.setFooter("");
        // An empty description and an empty footer are left out of the output entirely.
        assertEquals("<item>\r\n<title>T</title>\r\n<link>L</link>\r\n</item>\r\n", it.render());

        DefaultChannel c = new DefaultChannel();
        c.setElement("title", "News");
        c.add(new RssItem("A", "", ""));
        StringBuffer b = new StringBuffer();
        c.writeTo(b);
        // The channel writes its own elements before its items and wraps both in a channel
        // element.
        assertEquals("<channel>\r\n<title>News</title>\r\n<item>\r\n<title>A</title>\r\n</item>\r\n</channel>\r\n", b.toString());
    }
}
