package GalviZa;

/** A background task that failed; the cause is the original error. */
class TaskException extends Exception {
    TaskException(Throwable cause) {
        super(cause);
    }
}
