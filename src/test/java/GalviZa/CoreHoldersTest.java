/*
 * Checks EscapeUtil path escaping and validation, and the rules of several small holders. These
 * include an int stack, a queue, a comparator driven by a rank map, typed list wrappers, a
 * property map, and the clone behaviour of EntryHolder, ValuePair and ConnectionSettings3.
 */
package GalviZa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import org.junit.jupiter.api.Test;

class CoreHoldersTest {

    @Test
    void escapesPaths() {
        String path = "C:\\data\\a*b?.txt";
        String escaped = EscapeUtil.escape(path);
        // escape puts a backslash before each colon, backslash, asterisk and question mark, and
        // unescape reverses it.
        assertEquals("C\\:\\\\data\\\\a\\*b\\?.txt", escaped);
        assertEquals(path, EscapeUtil.unescape(escaped));
        // Text with nothing to unescape comes back as the same String instance.
        assertSame("plain/name", EscapeUtil.unescape("plain/name"));
        // A lone trailing backslash is kept as it is.
        assertEquals("a\\", EscapeUtil.unescape("a\\"));
        assertTrue(EscapeUtil.isValidPath("reports/2020.txt"));
        String os = System.getProperty("os.name");
        // isValidPath depends on os.name, a JVM-wide property, so the finally block restores it
        // for later tests. Under Windows the NUL character is refused.
        System.setProperty("os.name", "Windows 10");
        try {
            assertTrue(EscapeUtil.isValidPath("reports/2020.txt"));
            assertFalse(EscapeUtil.isValidPath("a\0b"));
        } finally {
            System.setProperty("os.name", os);
        }
    }

    @Test
    void smallCollectionsKeepTheirRules() {
        IntStack stack = new IntStack();
        for (int i = 0; i < 40; i++)
            stack.push(i);
        // After 40 pushes, pop returns the last value, peek reads without removing, and 39 remain.
        assertEquals(39, stack.pop());
        assertEquals(38, stack.peek());
        assertEquals(39, stack.size());
        assertNull(new FifoQueue<String>().dequeue());

        HashMap<String, Integer> order = new HashMap<String, Integer>();
        order.put("high", 0);
        order.put("low", 2);
        order.put("mid", 1);
        ArrayList<Object> values = new ArrayList<Object>(Arrays.asList("low", "high", "mid"));
        ValueOrderComparator comparator = new ValueOrderComparator(order);
        // The comparator orders values by the rank the map gives them, lowest first.
        values.sort(comparator);
        assertEquals(Arrays.asList("high", "mid", "low"), values);
        assertEquals(3, comparator.keys.size());

        BooleanList flags = new BooleanList();
        flags.items.add(Boolean.TRUE);
        assertTrue(flags.getBoolean(0));
        ByteArrayList blocks = new ByteArrayList();
        blocks.items.add("text");
        // getBlock casts its element, so a String in the raw list throws ClassCastException.
        assertThrows(ClassCastException.class, () -> blocks.getBlock(0));
    }

    @Test
    void holdersKeepTheirRules() throws Exception {
        PropertyMap map = new PropertyMap().set(DriverOption.CaseSensitive, true).set(DriverOption.CaseSensitive, false)
                .set(DriverOption.Dialect, "sqlite");
        // After setting CaseSensitive to true and then false, getBoolean still reads true.
        // Non-boolean text with a true default reads true, and an unset option reads false.
        assertTrue(map.getBoolean(DriverOption.CaseSensitive));
        assertTrue(map.getBoolean(DriverOption.Dialect, true));
        assertFalse(map.getBoolean(DriverOption.AllowUpdateKeys));

        EntryHolder holder = new EntryHolder();
        assertTrue(holder.enabled);
        assertEquals("entry", holder.getEntry().localName);
        EntryHolder labelled = new EntryHolder(holder.getEntry(), null, 2, "title");
        assertFalse(labelled.enabled);
        // clone shares the entry object, while changes to the ValuePair and ConnectionSettings3
        // clones leave the originals untouched.
        assertSame(labelled.getEntry(), ((EntryHolder) labelled.clone()).getEntry());
        ValuePair pair = new ValuePair();
        pair.setFirst("a");
        ((ValuePair) pair.clone()).setFirst("b");
        assertEquals("a", pair.getFirst());
        ConnectionSettings3 settings = new ConnectionSettings3();
        settings.setName("a");
        ((ConnectionSettings3) settings.clone()).setName("b");
        assertEquals("a", settings.getName());

        StatementContext context = new StatementContext(null);
        context.pendingValue = "v";
        DeferredCommand command = new DeferredCommand(context);
        // A command counts as none until setError records a code and a message.
        assertTrue(command.isNone());
        command.setError(5, "failed");
        assertFalse(command.isNone());
    }
}
