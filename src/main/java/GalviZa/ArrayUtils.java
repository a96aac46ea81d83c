package GalviZa;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;

/** Byte-array helpers, and the raw memory copies that UnsafeBytesAccessor passes on. */
final class ArrayUtils {
    private static final sun.misc.Unsafe UNSAFE;

    static {
        try {
            Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            UNSAFE = (sun.misc.Unsafe) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private ArrayUtils() {
    }

    static byte[] copyOf(byte[] src) {
        return src == null ? null : src.clone();
    }

    static byte[] copyRange(byte[] src, int offset, int length) {
        return Arrays.copyOfRange(src, offset, offset + length);
    }

    /** The path with "." and ".." segments resolved; text that is no URI is returned as is. */
    static String normalizePath(String path) {
        if (path == null)
            return "";
        try {
            return new URI(path).normalize().toString();
        } catch (URISyntaxException e) {
            return path;
        }
    }

    /** Reads length (at most 8) bytes at offset as a little-endian number. */
    static long readLong(byte[] bytes, int offset, int length) {
        long v = 0;
        for (int i = length - 1; i >= 0; i--)
            v = (v << 8) | (bytes[offset + i] & 0xFF);
        return v;
    }

    /** Copies count bytes from the array into native memory at address. */
    static void writeBytes(long address, byte[] bytes, int offset, int count) {
        UNSAFE.copyMemory(bytes, sun.misc.Unsafe.ARRAY_BYTE_BASE_OFFSET + offset, null, address, count);
    }
}
