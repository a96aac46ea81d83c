/*
 * Serves gzip-compressed bytes lazily. The constructor feeds the optional leading bytes into a
 * GZIPOutputStream that writes to a memory buffer. Each read drains the compressed bytes that are
 * pending from that buffer, and refills them by reading up to 4096 source bytes at a time. At the
 * end of the source the gzip trailer is written, and the stream reports its end once the last
 * pending bytes are gone.
 */
package GalviZa;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

/** Reads as the gzip of the buffered bytes followed by the source, compressing while it is read. */
class EncodedInputStream extends InputStream {
    private final ByteArrayOutputStream produced = new ByteArrayOutputStream();
    private final GZIPOutputStream gzip;
    private final InputStream source;
    private byte[] pending = Constants.EMPTY_BYTES;
    private int position;
    private boolean finished;

    EncodedInputStream(byte[] complete, InputStream source) throws IOException {
        this.gzip = new GZIPOutputStream(produced);
        this.source = source;
        if (complete != null)
            gzip.write(complete);
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // This loops because a refill can produce no compressed bytes yet, since the deflater may
        // hold input back.
        while (position == pending.length) {
            if (finished)
                return -1;
            refill();
        }
        int n = Math.min(len, pending.length - position);
        System.arraycopy(pending, position, b, off, n);
        position += n;
        return n;
    }

    private void refill() throws IOException {
        byte[] buffer = new byte[4096];
        int n = source == null ? -1 : source.read(buffer);
        if (n < 0) {
            gzip.finish();
            finished = true;
        } else {
            gzip.write(buffer, 0, n);
        }
        pending = produced.toByteArray();
        produced.reset();
        position = 0;
    }
}
