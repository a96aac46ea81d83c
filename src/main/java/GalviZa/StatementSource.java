package GalviZa;

/** The text of a statement. */
class StatementSource {
    private final String text;

    StatementSource(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
