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

    @Override
    public void reset() {
        super.reset();
        isNull = true;
    }
}
