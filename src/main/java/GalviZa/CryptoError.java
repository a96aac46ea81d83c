package GalviZa;

/** An unchecked failure of a cryptographic parameter, with its code. */
class CryptoError extends RuntimeException {
    private final int code;

    CryptoError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
