package GalviZa;

/** The RSS channel element. */
class RssBase extends RssElement {
    RssBase() {
        super("channel", "");
    }
}
