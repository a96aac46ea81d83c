package GalviZa;

import java.security.GeneralSecurityException;

/** A failed cryptographic operation (bad tag, nonce or length). */
class CryptoException extends GeneralSecurityException {
    CryptoException(String message) {
        super(message);
    }
}
