package GalviZa;

import java.nio.charset.StandardCharsets;

/** A byte buffer that also holds a text value as its UTF-8 bytes (null until set). */
class ChunkBuffer extends DynamicBuffer {
    private boolean isNull = true;

    @Override
    public void append(byte b) {
        super.append(b);
        isNull = false;
    }

    public void append(byte[] data, int length) {
        append(data, 0, length);
        isNull = false;
    }

    public String get() {
        return isNull ? null : new String(getBytes(), 0, size(), StandardCharsets.UTF_8);
    }

    public void set(String value) {
        reset();
        isNull = value == null;
        if (value != null) {
            byte[] b = value.getBytes(StandardCharsets.UTF_8);
            append(b, 0, b.length);
        }
    }

    /** A buffer of its own with the same bytes and the same null state. */
    public ChunkBuffer copy() {
        ChunkBuffer c = new ChunkBuffer();
        c.append(getBytes(), 0, size());
        c.isNull = isNull;
        return c;
    }

    @Override
    public void reset() {
        super.reset();
        isNull = true;
    }
}
