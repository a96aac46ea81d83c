/*
 * Wraps one initialized JCE Cipher: update streams bytes into the caller's output array and
 * returns the count written, and doFinal finishes with the remaining output.
 */
package GalviZa;

import javax.crypto.Cipher;

/** One initialized encryption or decryption. */
class CipherTransform {
    private final Cipher cipher;

    CipherTransform(Cipher cipher) {
        this.cipher = cipher;
    }

    public int update(byte[] in, int off, int len, byte[] out, int outOff) throws Exception {
        return cipher.update(in, off, len, out, outOff);
    }

    public byte[] doFinal(byte[] in, int off, int len) throws Exception {
        return cipher.doFinal(in, off, len);
    }
}
