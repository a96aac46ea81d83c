package GalviZa;

/** A date-part name that no date function knows. */
class InvalidDatePartException extends ConversionException {
    InvalidDatePartException(String message) {
        super("datepart", message);
    }
}
