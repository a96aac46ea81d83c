package GalviZa;

import java.io.ByteArrayOutputStream;

/** Packs bit fields into bytes, lowest bit first, as DEFLATE stores them. */
class BitWriter extends ByteArrayOutputStream {
    private int pending;
    private int pendingCount;

    /** Writes the low count bits of value. */
    public void writeBits(int value, int count) {
        pending |= (value & ((1 << count) - 1)) << pendingCount;
        pendingCount += count;
        while (pendingCount >= 8) {
            write(pending & 0xFF);
            pending >>>= 8;
            pendingCount -= 8;
        }
    }

    /** Pads the pending bits with zeros to a whole byte. */
    @Override
    public void flush() {
        if (pendingCount > 0)
            writeBits(0, 8 - pendingCount);
    }
}
