package GalviZa;

/**
 * Backslash escaping of text written between delimiters.
 */
final class StringEscapes {

    private StringEscapes() {
    }

    /** Puts a backslash before each backslash and each opening or closing delimiter. */
    static String escape(String input, String open, String close) {
        StringBuilder out = new StringBuilder();
        for (char c : input.toCharArray()) {
            if (c == '\\' || open.indexOf(c) >= 0 || close.indexOf(c) >= 0) {
                out.append('\\');
            }
            out.append(c);
        }
        return out.toString();
    }
}
