/*
 * Stores up to 16 fields as encoded byte arrays, plus a separate tag and flag word. Subclasses
 * encode values with the static to-bytes helpers, store them by index, and read them back with the
 * matching readers, which return a default when a slot is null. Several methods are plain aliases
 * that forward to field, setField, toBytes, readLong or readInt.
 */
package GalviZa;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Properties;

/**
 * A record of indexed fields held as big-endian bytes (long 8, int 4, string UTF-8, boolean 1),
 * with a tag and flag bits. The subclasses name their fields; unset fields read as the default.
 */
class ArchiveHeaderBase {
    /**
     * Indexes run from 0 to 15, and a null slot means the field was never set.
     */
    private final byte[][] fields = new byte[16][];
    private long tag;
    private int flags;

    byte[] field(int index) {
        return fields[index];
    }

    byte[] getElement(int index) {
        return field(index);
    }

    byte[] getSlot(int index) {
        return field(index);
    }

    void setField(byte[] value, int index) {
        fields[index] = value;
    }

    void setSlot(byte[] value, int index) {
        setField(value, index);
    }

    void setElement(long value, int index) {
        setField(toBytes(value), index);
    }

    static byte[] toBytes(long value) {
        return ByteBuffer.allocate(8).putLong(value).array();
    }

    static byte[] fromLong(long value) {
        return toBytes(value);
    }

    static byte[] intBytes(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    static byte[] stringBytes(String value) {
        return value == null ? null : value.getBytes(StandardCharsets.UTF_8);
    }

    static byte[] fromBoolean(boolean value) {
        return new byte[] { (byte) (value ? 1 : 0) };
    }

    /** Values are stored as given, so each getter reads back what its setter wrote. */
    static long encodeLong(long value) {
        return value;
    }

    static long encodeTag(long value) {
        return value;
    }

    static long convert(long value) {
        return value;
    }

    static long readLong(byte[] bytes, long def) {
        if (bytes == null)
            return def;
        long v = 0;
        for (byte b : bytes)
            v = v << 8 | b & 0xff;
        return v;
    }

    static long toLong(byte[] bytes, long def) {
        return readLong(bytes, def);
    }

    static long asLong(byte[] bytes, long def) {
        return readLong(bytes, def);
    }

    static int readInt(byte[] bytes, int def) {
        // The cast restores negative ints: intBytes(-1) is four 0xff bytes, which readLong reads
        // as 4294967295 and the cast turns back into -1.
        return (int) readLong(bytes, def);
    }

    static int toInt(byte[] bytes, int def) {
        return readInt(bytes, def);
    }

    static boolean asBoolean(byte[] bytes, boolean def) {
        return bytes == null ? def : bytes[0] != 0;
    }

    /** Reads the bytes as properties text (key=value lines); none gives an empty table. */
    static Hashtable readTable(byte[] bytes) {
        Properties table = new Properties();
        if (bytes != null) {
            try {
                // Properties.load on a stream decodes the bytes as ISO 8859-1.
                table.load(new ByteArrayInputStream(bytes));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return table;
    }

    void setTag(long value) {
        tag = value;
    }

    void setFlags(int value) {
        flags = value;
    }

    void setHeaderFlags(int value) {
        setFlags(value);
    }

    boolean isFlagSet(int bit) {
        // Bit 0 is the lowest: with flags 0b1000, isFlagSet(3) is true and isFlagSet(2) is false.
        return (flags >>> bit & 1) != 0;
    }
}
