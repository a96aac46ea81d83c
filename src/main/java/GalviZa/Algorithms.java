package GalviZa;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Looks up digest algorithms by name and EdDSA algorithm identifiers by code. */
final class Algorithms {
    private Algorithms() {
    }

    static DigestAlgorithm forName(String name) throws CryptoException {
        try {
            return new DigestAlgorithm(MessageDigest.getInstance(name));
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e.toString());
        }
    }

    /** The OBJECT IDENTIFIER contents: 3, 4 Ed25519 (1.3.101.112); 5, 6 Ed448 (1.3.101.113). */
    static byte[] lookup(int algorithm) {
        return new byte[] { 0x2b, 0x65, (byte) (algorithm <= 4 ? 0x70 : 0x71) };
    }
}
