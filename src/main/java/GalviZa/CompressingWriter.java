package GalviZa;

import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/** Writes a zlib stream at the given level, with an optional preset dictionary. */
class CompressingWriter extends DeflaterOutputStream {
    CompressingWriter(OutputStream out, int level, byte[] dictionary) {
        super(out, new Deflater(level));
        if (dictionary != null)
            def.setDictionary(dictionary);
    }
}
