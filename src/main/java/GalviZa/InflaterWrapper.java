package GalviZa;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/** Inflates raw DEFLATE data (the gzip or zlib header already taken off), fed in pieces. */
class InflaterWrapper {
    private final Inflater inflater = new Inflater(true);

    public void setInput(byte[] buffer, int offset, int size) {
        inflater.setInput(buffer, offset, size);
    }

    public int inflate(byte[] buffer, int offset, int size) {
        try {
            return inflater.inflate(buffer, offset, size);
        } catch (DataFormatException e) {
            throw new ProtocolException(102, "The compressed data is invalid: " + e.getMessage());
        }
    }

    /** Input bytes not yet inflated; none once the data has ended, so a trailer is left alone. */
    public int remaining() {
        return inflater.finished() ? 0 : inflater.getRemaining();
    }
}
