package GalviZa;

import java.security.MessageDigest;

/** A resolved digest algorithm. */
class DigestAlgorithm {
    final MessageDigest md;

    DigestAlgorithm(MessageDigest md) {
        this.md = md;
    }
}
