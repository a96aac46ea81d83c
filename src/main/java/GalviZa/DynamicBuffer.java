package GalviZa;

import java.util.Arrays;

/** A growable byte array; the bytes past size() are spare room. */
class DynamicBuffer {
    private byte[] bytes;
    private int count;

    DynamicBuffer() {
        this(256);
    }

    DynamicBuffer(int capacity) {
        bytes = new byte[Math.max(capacity, 16)];
    }

    public void append(byte b) {
        ensure(count + 1);
        bytes[count++] = b;
    }

    public void append(byte[] data, int offset, int length) {
        ensure(count + length);
        System.arraycopy(data, offset, bytes, count, length);
        count += length;
    }

    private void ensure(int needed) {
        if (needed > bytes.length)
            bytes = Arrays.copyOf(bytes, Math.max(needed, bytes.length * 2));
    }

    public byte byteAt(int index) {
        return bytes[index];
    }

    /** The bytes from index to the end, as a new array. */
    public byte[] copyFrom(int index) {
        return Arrays.copyOfRange(bytes, index, count);
    }

    /** The backing array itself; only the first size() bytes are valid. */
    public byte[] getBytes() {
        return bytes;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(bytes, count);
    }

    public int size() {
        return count;
    }

    /** Empties the buffer and keeps its room. */
    public void reset() {
        count = 0;
    }

    public void clear() {
        reset();
    }
}
