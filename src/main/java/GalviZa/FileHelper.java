package GalviZa;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Opens the files that downloads write. */
final class FileHelper {
    private FileHelper() {
    }

    /** A stream on the file at path: mode 1 appends, 2 overwrites. */
    static OutputStream openOutputStream(RecordWriter writer, String path, int mode) throws ConversionException {
        try {
            return new FileOutputStream(path, mode == 1);
        } catch (IOException e) {
            throw new ConversionException("Domino", "Could not open [" + path + "]: " + e.getMessage(), e);
        }
    }
}
