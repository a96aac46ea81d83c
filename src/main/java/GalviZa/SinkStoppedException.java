package GalviZa;

/** Thrown by a row sink that wants no more rows. */
class SinkStoppedException extends ConversionException {
    SinkStoppedException(String message) {
        super("stopped", message);
    }
}
