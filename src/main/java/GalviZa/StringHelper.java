package GalviZa;

/** Text search for the string functions. */
class StringHelper {
    /** The 0-based position of params[0] in text, searched from params[1] when given; -1 when absent. */
    String indexOf(String text, String[] params) {
        return String.valueOf(text.indexOf(params[0], params.length > 1 ? Integer.parseInt(params[1].trim()) : 0));
    }
}
