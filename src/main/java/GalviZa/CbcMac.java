package GalviZa;

/** CBC-MAC over AES with a zero IV; a partial last block is padded with zeros. */
class CbcMac {
    private final BlockCipher cipher;
    private final byte[] buffer = new byte[16];
    private final byte[] chain = new byte[16];
    private CipherTransform encryptor;
    private int count;

    CbcMac(BlockCipher cipher, byte[] key) {
        this.cipher = cipher;
        cipher.setKey(key);
        cipher.setIv(new byte[16]);
        cipher.setPadding(1);
    }

    void reset() throws CryptoException {
        encryptor = cipher.newEncryptor();
        count = 0;
    }

    void updateByte(byte b) throws CryptoException {
        buffer[count++] = b;
        if (count == buffer.length) {
            count = 0;
            try {
                encryptor.update(buffer, 0, buffer.length, chain, 0);
            } catch (Exception e) {
                throw new CryptoException(e.toString());
            }
        }
    }

    void updateData(byte[] data, int offset, int len) throws CryptoException {
        for (int i = 0; i < len; i++)
            updateByte(data[offset + i]);
    }

    /** The same as updateData; a MAC has no output, so out is not used. */
    void update(byte[] in, int off, int len, byte[] out, int outOff) throws CryptoException {
        updateData(in, off, len);
    }

    byte[] getMac() throws CryptoException {
        while (count != 0)
            updateByte((byte) 0);
        return chain.clone();
    }
}
