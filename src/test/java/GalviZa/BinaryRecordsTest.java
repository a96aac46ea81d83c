/*
 * Pins the defaults and field round trips of several fixed-layout record classes, then the byte
 * layouts written by DerWriter, BufferWriter's capacity check, ByteChunk's encoding and reading,
 * and UnsafeBytesAccessor on a heap array and on native memory.
 */
package GalviZa;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.Map;
import org.junit.jupiter.api.Test;

class BinaryRecordsTest {
    private static final HexFormat HEX = HexFormat.of();

    @Test
    void archiveHeaderFields() {
        ArchiveHeader h = new ArchiveHeader();
        // These are the constructor's default field values as the test expects them.
        assertEquals(4294967295L, h.getCreated());
        assertEquals(65535, h.getVersion());
        assertEquals(16, h.getModified());
        assertTrue(h.isFlagSet(7));
        assertTrue(h.getExtra().isEmpty());
        h.setVersion(3);
        h.setCreated(-2);
        // A field given as the bytes "a=1" with tag 9 shows up in getExtra as the entry a mapped
        // to 1.
        h.setField("a=1".getBytes(StandardCharsets.UTF_8), 9);
        assertEquals(3, h.getVersion());
        assertEquals(-2, h.getCreated());
        assertEquals(Map.of("a", "1"), h.getExtra());
    }

    @Test
    void rangeInfoElements() {
        RangeInfo r = new RangeInfo();
        assertEquals(-1, r.getOffset());
        assertEquals(0, r.getStatus());
        assertTrue(r.isFlagSet(6));
        r.setCount(10);
        r.setOffset(5);
        assertEquals(10, r.getCount());
        assertEquals(5, r.getOffset());
    }

    @Test
    void connectionSettingsSlots() {
        ConnectionSettings4 c = new ConnectionSettings4();
        assertEquals(19, c.getLongSlot1());
        assertEquals(192, c.getLongSlot4());
        assertFalse(c.getBoolSlot8());
        assertFalse(c.isBitSet6());
        c.setLongSlot0(42);
        c.setBoolSlot8(true);
        // 0xc0 sets bits 7 and 6 and clears bit 5, which matches the two checks below.
        c.setFlags(0xc0);
        assertEquals(42, c.getLongSlot0());
        assertTrue(c.getBoolSlot8());
        assertTrue(c.isBitSet6());
        assertFalse(c.isBitSet5());
    }

    @Test
    void byteWriterByteOrders() throws Exception {
        DerWriter w = new DerWriter();
        w.writeInt(0x01020304);
        w.writeShort(0x0102);
        w.writeMedium(0x010203);
        w.writeLong(1);
        w.writeFloat(1f);
        w.writeDouble(1.0);
        assertEquals(2, w.writeString("\u00e9", StandardCharsets.UTF_8));
        // The int is written high byte first, while the short, medium, long, float and double are
        // written low byte first: 1f is 0x3f800000 and 1.0 is 0x3ff0000000000000, reversed. "é" is
        // the two UTF-8 bytes c3 a9, which is the count writeString returns.
        assertEquals("01020304" + "0201" + "030201" + "0100000000000000" + "0000803f" + "000000000000f03f" + "c3a9",
                HEX.formatHex(w.toByteArray()));
        assertNull(ByteWriter.stringToBytes(null, StandardCharsets.UTF_8));
    }

    @Test
    void bufferWriterRefusesOverflow() throws Exception {
        BufferWriter b = new BufferWriter(10, null);
        byte[] s = new byte[8];
        b.write(s, 0, 8);
        // 8 bytes plus 3 more would exceed the capacity of 10, so the write is refused whole and
        // the position stays at 8.
        Exception e = assertThrows(Exception.class, () -> b.write(s, 0, 3));
        assertEquals("Buffer size is not enough.", e.getMessage());
        assertEquals(8, b.getPosition());
    }

    @Test
    void byteChunkRoundTrip() throws Exception {
        byte[] b = new ByteChunk(7, new byte[] { 1, 2, 3 }).encode();
        // The code and the payload length are each written as four bytes, high first, followed by
        // the payload; a null payload is encoded as length 0.
        assertEquals("00000007" + "00000003" + "010203", HEX.formatHex(b));
        ByteChunk read = new ByteChunk(new ByteReader(b));
        assertEquals(7, read.code);
        assertEquals("010203", HEX.formatHex(read.payload));
        assertEquals("0000000700000000", HEX.formatHex(new ByteChunk(7, null).encode()));
    }

    @Test
    void unsafeBytesAccessor() throws Exception {
        UnsafeBytesAccessor u = new UnsafeBytesAccessor();
        // The test expects the first byte in the array to be the least significant one of the
        // long.
        assertEquals(0x0807060504030201L, u.getLong(HEX.parseHex("0102030405060708"), 0, 8));
        Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) f.get(null);
        long address = unsafe.allocateMemory(4);
        try {
            // Copies source bytes 1 to 4, skipping the leading 9, so native memory holds 1, 2, 3,
            // 4.
            u.putBytes(address, new byte[] { 9, 1, 2, 3, 4 }, 1, 4);
            for (int i = 0; i < 4; i++)
                assertEquals(i + 1, unsafe.getByte(address + i));
        } finally {
            unsafe.freeMemory(address);
        }
    }
}
