package GalviZa;

import java.nio.ByteBuffer;

/** Reads big-endian values from a byte array, in the order ByteWriter.writeInt writes them. */
class ByteReader {
    private final ByteBuffer buffer;

    ByteReader(byte[] bytes) {
        buffer = ByteBuffer.wrap(bytes);
    }

    int readInt() {
        return buffer.getInt();
    }

    byte[] readBytes(int n) {
        byte[] b = new byte[n];
        buffer.get(b);
        return b;
    }
}
