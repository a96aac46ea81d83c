package GalviZa;

/** A failure with an error code, raised by conversion, evaluation and the drivers' own checks. */
class ConversionException extends Exception {
    private final String errorCode;

    ConversionException(String code, String message) {
        super(message);
        this.errorCode = code;
    }

    ConversionException(String code, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = code;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
