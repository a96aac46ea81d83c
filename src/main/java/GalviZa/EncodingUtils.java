/*
 * Picks a charset for XML bytes. A UTF-8, UTF-16BE or UTF-16LE byte order mark wins and is
 * stripped. Otherwise an encoding declaration within the first 200 bytes is used if it is
 * supported, and UTF-8 is the fallback.
 */
package GalviZa;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Turns the bytes of an XML document into text, by its byte order mark or encoding declaration. */
final class EncodingUtils {
    private static final Pattern DECLARED = Pattern.compile("encoding=[\"']([A-Za-z0-9._:-]+)[\"']");

    private EncodingUtils() {
    }

    static String decode(byte[] bytes) {
        if (bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB && (bytes[2] & 0xFF) == 0xBF)
            return new String(bytes, 3, bytes.length - 3, StandardCharsets.UTF_8);
        if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF)
            return new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16BE);
        if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFE)
            return new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16LE);
        Charset charset = StandardCharsets.UTF_8;
        // The head is read as ISO-8859-1 so that each byte maps to one char and the ASCII
        // declaration can match; an unsupported declared name leaves UTF-8 in place.
        Matcher m = DECLARED.matcher(new String(bytes, 0, Math.min(bytes.length, 200), StandardCharsets.ISO_8859_1));
        if (m.find() && Charset.isSupported(m.group(1)))
            charset = Charset.forName(m.group(1));
        return new String(bytes, charset);
    }
}
