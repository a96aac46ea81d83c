package GalviZa;

/** An unchecked failure to encode or decode a binary structure, with its code. */
class EncodingException extends RuntimeException {
    private final int code;

    EncodingException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
