package GalviZa;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Writes buffers as HTTP/1.1 chunks; an empty buffer is the closing chunk. */
class ChunkSink {
    private final OutputStream out;

    ChunkSink(OutputStream out) {
        this.out = out;
    }

    public void write(ChunkBuffer chunk) throws IOException {
        out.write((Integer.toHexString(chunk.size()) + "\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(chunk.getBytes(), 0, chunk.size());
        out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }
}
