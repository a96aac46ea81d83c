/*
 * Exercises AtomFeedParser with a dynamic-proxy FeedListener that records every call, checking
 * forwarded events, formatted binary values, the case-insensitive MaxEntries setting, base URL
 * dot-segment removal, and that a parser whose owner is not a listener reports nothing.
 */
package GalviZa;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class AtomFeedParserTest {
    @Test
    void eventsGoToAListenerParentAndMaxEntriesIsASetting() throws Exception {
        List<String> got = new ArrayList<>();
        // Each call is logged as the method name followed by its argument array, so the test can
        // compare calls as plain strings.
        FeedListener listener = (FeedListener) Proxy.newProxyInstance(FeedListener.class.getClassLoader(),
                new Class<?>[] {FeedListener.class}, (proxy, m, args) -> {
                    got.add(m.getName() + Arrays.deepToString(args));
                    return null;
                });
        AtomFeedParser p = new AtomFeedParser(listener, null);
        p.text(2, "x");
        p.attribute("a", 1, "v", "dropped");
        p.endElement(0, "entry");
        p.attributeTypes = new Format[] {NumberFormat.getIntegerInstance(Locale.US)};
        p.binary(0, 1234, null);
        // attribute drops its fourth argument. With attributeTypes set, binary gains the value
        // formatted by the first Format, where US grouping gives "1,234".
        assertEquals(List.of("text[2, x]", "attribute[a, 1, v]", "endElement[0, entry]", "binary[0, 1234, 1,234, null]"), got);

        assertEquals("-1", p.formatAttribute(new FeedAttribute("MaxEntries", null)));
        // The name is matched in any case. Setting returns "", and the value " 5" is trimmed when
        // it is read back.
        assertEquals("", p.formatAttribute(new FeedAttribute("maxentries", " 5")));
        assertEquals("5", p.formatAttribute(new FeedAttribute("MaxEntries", null)));
        assertThrows(WriterException.class, () -> p.formatAttribute(new FeedAttribute("Other", null)));
        p.setBaseUrl("http://h/a/./b/../c");
        assertEquals("http://h/a/c", p.getBaseUrl());

        AtomFeedParser orphan = new AtomFeedParser(new Object(), null);
        orphan.text(1, "y");
        orphan.dispose(true);
        // Still four entries, so the orphan parser's text call and dispose sent nothing to the
        // recorded listener.
        assertEquals(4, got.size());
    }
}
