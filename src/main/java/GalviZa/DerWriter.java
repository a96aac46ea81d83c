package GalviZa;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/** The in-memory ByteWriter, with the DER element writers. */
class DerWriter extends ByteWriter {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    DerWriter() {
    }

    void write(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    @Override
    public void writeByte(int b) {
        out.write(b);
    }

    @Override
    public void writeRaw(byte[] bytes, int offset, int len) {
        out.write(bytes, offset, len);
    }

    @Override
    public byte[] toByteArray() {
        return out.toByteArray();
    }

    /** Appends an INTEGER-like element: tag, length, two's complement value. */
    void writeInteger(int value, int tag) {
        byte[] v = BigInteger.valueOf(value).toByteArray();
        writeByte(tag);
        writeLength(v.length);
        write(v);
    }

    /** Wraps all bytes written so far as the contents of one element with this tag. */
    void writeTag(int tag) {
        byte[] body = out.toByteArray();
        out.reset();
        writeByte(tag);
        writeLength(body.length);
        write(body);
    }

    private void writeLength(int n) {
        if (n < 128) {
            writeByte(n);
            return;
        }
        int k = (39 - Integer.numberOfLeadingZeros(n)) / 8;
        writeByte(0x80 | k);
        for (int s = (k - 1) * 8; s >= 0; s -= 8)
            writeByte(n >>> s);
    }
}
