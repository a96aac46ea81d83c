package GalviZa;

/** A failure of a messaging session or of one of its settings. */
class MessagingException extends Exception {
    MessagingException(String message) {
        super(message);
    }
}
