package GalviZa;

/** Text shortened for logs. */
final class LogText {

    private LogText() {
    }

    /** White space runs made one space; over 100 characters, the first 100 and "...". */
    static String abbreviate(String text) {
        String s = text == null ? "" : text.trim().replaceAll("\\s+", " ");
        return s.length() > 100 ? s.substring(0, 100) + "..." : s;
    }
}
