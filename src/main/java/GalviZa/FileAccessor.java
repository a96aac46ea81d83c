package GalviZa;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hook for file access.
 *
 */
public interface FileAccessor {

    /**
     * Returns an InputStream for reading from the specified filename.
     *
     * @param path
     *            the path of the file.
     * @return see above.
     */
    InputStream openInputStream(String path, String charset, boolean appendOnly)
        throws IOException, ConversionException;

    /**
     * Returns an OutputStream for writing into the specified filename.
     *
     * @param path
     *            the path of the file.
     * @return see above.
     */
    OutputStream openOutputStream(String path, String charset, boolean append)
        throws IOException, ConversionException;

    /**
     * Reads all contents of the file as a string.
     *
     * @param path
     *            the path of the file.
     * @return the read data.
     */
    String readString(String path) throws IOException, ConversionException;

    /**
     * Gets the length of the file in bytes.
     *
     * @param path
     *            the path of the file.
     * @return the length in bytes.
     */
    long readLength(String path) throws IOException, ConversionException;
}
