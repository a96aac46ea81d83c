package GalviZa;

/** A failure while a function or expression is evaluated. */
class EvaluationException extends ConversionException {
    EvaluationException(String code, String message) {
        super(code, message);
    }
}
