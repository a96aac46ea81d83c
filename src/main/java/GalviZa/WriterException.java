package GalviZa;

/** A failure of a feed or document writer. */
class WriterException extends Exception {
    WriterException(String message) {
        super(message);
    }
}
