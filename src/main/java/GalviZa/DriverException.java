package GalviZa;

/** An unchecked failure of a driver call, with its code. */
class DriverException extends RuntimeException {
    private final int code;

    DriverException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
