package GalviZa;

/** Splits "name=value" text at its first '='. */
final class TextSplitter {
    private TextSplitter() {
    }

    /** Without '=' the whole text is the name and the value is "". */
    static void split(String text, TextHolder name, TextHolder value, boolean trim) {
        int i = text.indexOf('=');
        String n = i < 0 ? text : text.substring(0, i);
        String v = i < 0 ? "" : text.substring(i + 1);
        name.setText(trim ? n.trim() : n);
        value.setText(trim ? v.trim() : v);
    }
}
