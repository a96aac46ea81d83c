package GalviZa;

/** A text value filled in by a callee. */
class TextHolder {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
