package GalviZa;

import java.security.MessageDigest;

/** HMAC (RFC 2104) over a digest with 64-byte blocks, which the subclass resolves by name. */
abstract class HmacBase {
    private final MessageDigest md;
    private final byte[] ipad = new byte[64];
    private final byte[] opad = new byte[64];

    protected HmacBase(String name, byte[] key) throws CryptoException {
        md = resolveAlgorithm(name).md;
        if (key.length > 64)
            key = md.digest(key);
        for (int i = 0; i < 64; i++) {
            byte k = i < key.length ? key[i] : 0;
            ipad[i] = (byte) (k ^ 0x36);
            opad[i] = (byte) (k ^ 0x5c);
        }
        reset();
    }

    protected abstract DigestAlgorithm resolveAlgorithm(String name) throws CryptoException;

    public void reset() {
        md.reset();
        md.update(ipad);
    }

    public void updateData(byte[] data, int offset, int len) {
        md.update(data, offset, len);
    }

    /** Returns the MAC of the data so far and starts a new one. */
    public byte[] getMac() {
        byte[] inner = md.digest();
        md.update(opad);
        byte[] mac = md.digest(inner);
        reset();
        return mac;
    }
}
