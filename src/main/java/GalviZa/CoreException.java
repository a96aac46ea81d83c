package GalviZa;

/** An unchecked failure of the core (bad state or malformed input). */
class CoreException extends RuntimeException {
    CoreException(String message) {
        super(message);
    }
}
