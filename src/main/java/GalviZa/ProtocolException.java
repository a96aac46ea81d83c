package GalviZa;

/** An unchecked failure to read a wire or stream format, with its code. */
class ProtocolException extends RuntimeException {
    private final int code;

    ProtocolException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
