/*
 * Drives one ElementUpdater through its setters. setTextWithAttrs splits "name = value" text into
 * an attribute, and setTextWithValue records both a reference and an attribute. replaceContent
 * rejects text that does not parse as a reference and then leaves the references and source
 * unchanged.
 */
package GalviZa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class ElementUpdaterTest {
    @Test
    void editsSourceReferencesAndAttributes() {
        // All three constructor arguments are null, and none of the calls below need them.
        ElementUpdater u = new ElementUpdater(null, null, null);
        u.setTextWithAttrs("item", "title = Hello");
        assertEquals("item", u.source);
        assertEquals("item", u.target);
        assertEquals(Map.of("title", "Hello"), u.attributes);

        u.setTextWithValue("price", "42");
        Reference r = u.getReferences().get(0);
        assertEquals(List.of("price", "42"), List.of(r.getTarget(), r.value));
        assertEquals("42", u.attributes.get("price"));
        assertEquals("price", u.content);

        u.setSource("a");
        u.setTextAndDrain("b");
        assertEquals("b", u.content);
        assertTrue(u.tryParse("title"));
        // A plain name is accepted as a reference while "bad ref!" is not, and replaceContent
        // throws on that same text.
        assertFalse(u.tryParse("bad ref!"));
        assertThrows(CoreException.class, () -> u.replaceContent("bad ref!"));
        assertEquals(List.of(r), u.getReferences());
        assertEquals("b", u.source);
        // A valid replacement updates content and retargets the first reference to the new text.
        u.replaceContent("ok");
        assertEquals("ok", u.content);
        assertEquals("ok", u.getReferences().get(0).getTarget());
    }
}
