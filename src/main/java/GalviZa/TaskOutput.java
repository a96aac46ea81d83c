/*
 * Wraps an output stream so that a failed write throws the unchecked UncheckedIOException instead
 * of IOException. Callers can then write without declaring IOException.
 */
package GalviZa;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/** An output stream of a BackgroundTask. */
class TaskOutput {
    private final OutputStream stream;

    TaskOutput(OutputStream stream) {
        this.stream = stream;
    }

    public OutputStream getStream() {
        return stream;
    }

    public void write(byte[] data, int offset, int length) {
        try {
            stream.write(data, offset, length);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
