package GalviZa;

/** The text of a statement and the kind of command it is. */
class CommandText extends StatementSource {
    final int kind;

    CommandText(String text, int kind) {
        super(text);
        this.kind = kind;
    }
}
