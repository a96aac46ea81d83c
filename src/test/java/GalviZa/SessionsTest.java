/*
 * Tests SecureSession's configuration and event forwarding, and ClientConnection's event delivery
 * and settings. The recorder helper makes a dynamic proxy for a listener interface that logs each
 * call as its method name followed by its arguments. A whole sequence of events can then be
 * compared against one expected list. The session tests also check the preconditions of connect
 * and send. The connection test checks which reconnect packets are passed on within a chain.
 */
package GalviZa;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class SessionsTest {
    static <T> T recorder(Class<T> type, List<String> got) {
        // deepToString prints the contents of byte and boolean arrays, so array arguments can be
        // compared as text. Every proxied method returns null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            got.add(m.getName() + Arrays.deepToString(a));
            return null;
        }));
    }

    static String get(SecureSession s, String name) throws MessagingException {
        return s.config(new ConfigSetting(name));
    }

    @Test
    void secureSessionSettingsGoThroughConfig() throws Exception {
        SecureSession s = new SecureSession(new Object(), null);
        // Setting a value answers with an empty string. Reading with a lower-case name returns the
        // stored value, so names match in any case.
        assertEquals("", s.config(new ConfigSetting("UseIPv6", "true")));
        assertEquals("true", get(s, "useipv6"));
        s.config(new ConfigSetting("Timeout", "30"));
        assertEquals("30", get(s, "Timeout"));
        assertEquals(30, s.getTimeout());
        // A timeout that is not an integer is rejected.
        assertThrows(MessagingException.class, () -> s.config(new ConfigSetting("Timeout", "soon")));
        s.config(new ConfigSetting("MaskSensitive", "yes"));
        // The value yes is read back as true.
        assertEquals("true", get(s, "MaskSensitive"));
        s.config(new ConfigSetting("LogFilename", "as3.log"));
        assertEquals("as3.log", get(s, "LogFilename"));
        assertEquals("sha1", get(s, "SignatureType"));
        // Setting SignatureType answers with an empty string, yet reading it still gives sha1.
        assertEquals("", s.config(new ConfigSetting("SignatureType", "md5")));
        assertEquals("sha1", get(s, "SignatureType"));
        assertEquals("3des", get(s, "EncryptionType"));
        // The base's own settings answer a set with "", and a get with the value.
        assertEquals("", s.config(new ConfigSetting("RequireSign", "true")));
        assertEquals("true", get(s, "RequireSign"));
        // Other names go to the messaging session's own config.
        s.config(new ConfigSetting("PassiveMode", "off"));
        assertEquals("off", get(s, "PassiveMode"));
        assertEquals("AS3-From", s.fromHeader);
    }

    @Test
    void secureSessionConnectsSendsAndForwardsEveryEvent() throws Exception {
        List<String> got = new ArrayList<>();
        SecureSession s = new SecureSession(recorder(ExtendedListener.class, got), null);
        // Connecting before the user, mailbox, address and port are set fails, and so does sending
        // before a connection exists.
        assertThrows(MessagingException.class, s::connect);
        s.setUserName("ann");
        s.setMailbox("in");
        s.setTargetAddress("edi.local");
        s.setPort(2121);
        assertThrows(MessagingException.class, () -> s.sendMessage("early"));
        s.connect();
        s.sendMessage("ISA*00");
        s.disconnect();
        // The sent text is kept in the inner session's list. Each step sends one notice: the
        // connect notice names the address, port, user and mailbox, and the send notice gives the
        // character count, 6 for ISA*00.
        assertEquals(List.of("ISA*00"), s.session.sent);
        assertEquals(List.of("onNotice[Connected to edi.local:2121 as ann mailbox in]",
                "onNotice[Sent 6 characters to edi.local]", "onNotice[Disconnected from edi.local]"), got);

        got.clear();
        byte[] b = {1};
        boolean[] link = {true};
        // Both sessions get the same calls, but only s has a recording listener. The session with
        // a plain Object listener accepts every call without error and logs nothing.
        for (SecureSession t : new SecureSession[] {s, new SecureSession(new Object(), null)}) {
            t.handleStatus("u", 1, "a");
            t.handleMessage(2, "m");
            t.handleFileInfo("u", "i", true, 3L, "w");
            t.handleCount(4);
            t.handleAttachment("o", b);
            t.handleNoteIds(5, "n");
            t.handleTotal(6);
            t.handleData(7, 8L, 9, b);
            t.onNotice("x");
            t.onContent(b, "i", "u", "f", link);
        }
        // Each handle call reaches the listener as the matching on call, with its arguments
        // unchanged.
        assertEquals(List.of("onStatus[u, 1, a]", "onMessage[2, m]", "onFileInfo[u, i, true, 3, w]", "onCount[4]",
                "onAttachment[o, [1]]", "onNoteIds[5, n]", "onTotal[6]", "onData[7, 8, 9, [1]]", "onNotice[x]",
                "onContent[[1], i, u, f, [true]]"), got);
    }

    @Test
    void connectionEventsReachTheListenerWithTheId() {
        List<String> got = new ArrayList<>();
        // The connection id c1 is put first in every event passed on.
        ClientConnection c = new ClientConnection(recorder(ConnectionListener.class, got), null, null, "c1");
        byte[] reconnect = {0x14, 0, 0, 0x0C};
        // Without the RECONNECT flag, the packet is passed on with false.
        c.onPacket(reconnect, false);
        c.flags = ProtocolConnection.RECONNECT;
        c.startChain();
        // With the flag set after startChain, the first reconnect packet passes but the repeat is
        // dropped. After the next startChain, both the 0x15 packet and the following reconnect
        // packet pass.
        c.onPacket(reconnect, true);
        c.onPacket(reconnect, true);
        c.startChain();
        c.onPacket(new byte[] {0x15, 0, 0, 0x0C}, true);
        c.onPacket(reconnect, true);
        c.onUpdateCount(3, "u");
        c.onError(7, "e");
        c.onStatus(1, "s");
        c.onRow(new byte[] {2}, "a", "b", "c", null);
        // A user row reaches the listener as onRow without the user name. Directives and output
        // parameters both become onText, and the output case carries only its second argument.
        c.onUserRow("user", new byte[] {3}, "t", "cat", "sch", null);
        c.onDirectives("d");
        c.onOutputParameters("m", "out");
        c.onColumns("cat", "sch", "t", new int[] {1}, new String[] {"f"}, new String[] {"i"}, new String[] {"4"});
        c.close();
        assertEquals(List.of("onPacket[c1, [20, 0, 0, 12], false]", "onPacket[c1, [20, 0, 0, 12], true]",
                "onPacket[c1, [21, 0, 0, 12], true]", "onPacket[c1, [20, 0, 0, 12], true]", "onUpdateCount[c1, 3, u]",
                "onError[c1, 7, e]", "onStatus[c1, 1, s]", "onRow[c1, [2], a, b, c, null]",
                "onRow[c1, [3], t, cat, sch, null]", "onText[c1, d]", "onText[c1, out]",
                "onColumns[c1, cat, sch, t, [1], [f], [i], [4]]", "onClose[c1]"), got);

        // Auto-commit starts off.
        assertFalse(c.isAutoCommit());
        c.setAutoCommit(true);
        assertTrue(c.isAutoCommit());
        c.setSchema("Mail");
        // Without a session profile, the schema reads back as * whatever was set. Once a profile
        // is attached, the set value sticks.
        assertEquals("*", c.getSchema());
        c.context.setSession(new ConnectionProfile());
        c.setSchema("Mail");
        assertEquals("Mail", c.getSchema());
        // Cloning is refused with driver error code 702.
        DriverException e = assertThrows(DriverException.class, c::clone);
        assertEquals(702, e.getCode());
    }
}
