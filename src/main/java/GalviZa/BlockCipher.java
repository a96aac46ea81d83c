/*
 * Holds an AES key, IV, mode and padding code, and builds a fresh JCE Cipher from them for each
 * encryptor or decryptor, which it hands out as a CipherTransform. The setters must be called
 * before newEncryptor or newDecryptor, which read the fields; the For variants take the key and IV
 * as arguments instead.
 */
package GalviZa;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES with a mode (6 CTR, else CBC) and a padding (1 none, else PKCS#5). */
class BlockCipher {
    protected byte[] key;
    protected byte[] iv;
    private int mode;
    private int padding;

    public void setKey(byte[] value) {
        key = value;
    }

    public void setIv(byte[] value) {
        iv = value;
    }

    public void setMode(int value) {
        mode = value;
    }

    public void setPadding(int value) {
        padding = value;
    }

    /** The block size in bits. */
    public int getBlockSize() {
        return 128;
    }

    public void generateKey() {
        // 16 random bytes make an AES-128 key.
        key = new byte[16];
        new SecureRandom().nextBytes(key);
    }

    public CipherTransform newEncryptor() throws CryptoException {
        return encryptorFor(key, iv);
    }

    public CipherTransform newDecryptor() throws CryptoException {
        return decryptorFor(key, iv);
    }

    public CipherTransform encryptorFor(byte[] key, byte[] iv) throws CryptoException {
        return transform(Cipher.ENCRYPT_MODE, key, iv);
    }

    public CipherTransform decryptorFor(byte[] key, byte[] iv) throws CryptoException {
        return transform(Cipher.DECRYPT_MODE, key, iv);
    }

    private CipherTransform transform(int opmode, byte[] key, byte[] iv) throws CryptoException {
        try {
            // For example, mode 6 with padding 1 requests AES/CTR/NoPadding, and mode 0 with
            // padding 0 requests AES/CBC/PKCS5Padding.
            Cipher cipher = Cipher.getInstance("AES/" + (mode == 6 ? "CTR" : "CBC") + "/"
                    + (padding == 1 ? "NoPadding" : "PKCS5Padding"));
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            // Without an IV the cipher is initialized from the key alone, which leaves the
            // provider to choose its parameters.
            if (iv == null)
                cipher.init(opmode, keySpec);
            else
                cipher.init(opmode, keySpec, new IvParameterSpec(iv));
            return new CipherTransform(cipher);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.toString());
        }
    }
}
