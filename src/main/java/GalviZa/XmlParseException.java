package GalviZa;

/** A document that could not be read or parsed. */
class XmlParseException extends RuntimeException {
    XmlParseException(String message, Throwable cause) {
        super(message, cause);
    }

    static String describe(XmlParseException e) {
        return e.getMessage();
    }
}
