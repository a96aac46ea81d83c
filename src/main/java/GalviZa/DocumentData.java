/*
 * Keeps a document as a 4-byte options integer and a separate body; load splits a buffer into the
 * two, and toByteArray joins them back in the same layout.
 */
package GalviZa;

import java.nio.ByteBuffer;
import java.util.Arrays;

/** A document buffer: a 4-byte big-endian options header, then the body. */
class DocumentData {
    static class Info {
        int options;
    }

    static class Header {
        Info info = new Info();
    }

    Header header = new Header();
    private byte[] body = Constants.EMPTY_BYTES;

    void load(byte[] buf) {
        header.info.options = new ByteReader(buf).readInt();
        // The body is copied from index 4, so it holds no reference to the input buffer.
        body = Arrays.copyOfRange(buf, 4, buf.length);
    }

    byte[] toByteArray() {
        return ByteBuffer.allocate(4 + body.length).putInt(header.info.options).put(body).array();
    }
}
