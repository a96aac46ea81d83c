package GalviZa;

/** The context-specific tag that a set is encoded under when implicitly tagged. */
class ExtensionContext {
    final int tag;

    ExtensionContext(int tag) {
        this.tag = tag;
    }
}
