package GalviZa;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

/** Reads a zlib stream: readHeader checks the two header bytes, read inflates the rest. */
class DecompressingReader extends InflaterInputStream {
    DecompressingReader(InputStream in) {
        super(in, new Inflater(true));
    }

    /** Needs method 8 (deflate), a valid check value and no preset dictionary. */
    public void readHeader() {
        try {
            int cmf = in.read();
            int flg = in.read();
            if (flg < 0 || (cmf & 15) != 8 || (cmf * 256 + flg) % 31 != 0 || (flg & 32) != 0)
                throw new ZipException("invalid zlib header");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public int read(byte[] b, int off, int len) {
        try {
            return super.read(b, off, len);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void close() {
        try {
            super.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
