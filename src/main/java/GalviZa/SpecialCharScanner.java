package GalviZa;

/** Finds the characters of a path that have a special meaning, or their backslash escapes. */
class SpecialCharScanner {
    /** Characters that are escaped with a backslash: the backslash itself and \ / : * ? " < > |. */
    static final String UNESCAPED_CHARS = "\\/:*?\"<>|";
    static final String ESCAPED_CHARS = UNESCAPED_CHARS;

    private final String text;
    private final String chars;
    private char matched;

    SpecialCharScanner(String text, String chars) {
        this.text = text;
        this.chars = chars;
    }

    /**
     * The index, from start on, of the next special character, or with escaped of the next
     * backslash that is followed by one; -1 when there is none.
     */
    int nextMatch(int start, boolean escaped) {
        for (int i = start; i < text.length(); i++) {
            int at = escaped ? i + 1 : i;
            if ((!escaped || text.charAt(i) == '\\') && at < text.length() && chars.indexOf(text.charAt(at)) >= 0) {
                matched = text.charAt(at);
                return i;
            }
        }
        return -1;
    }

    /** The special character of the last match. */
    char matched() {
        return matched;
    }
}
