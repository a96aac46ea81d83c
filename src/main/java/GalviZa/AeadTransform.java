/*
 * Buffers all input and runs CcmCipher.ccmProcess once in doFinal, using the key, nonce,
 * associated data and tag length kept in params. Encryption appends params.tag to its output, and
 * decryption first takes the tag off the end of its input.
 */
package GalviZa;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * One CCM encryption or decryption. The input is collected until doFinal. Encryption returns the
 * ciphertext followed by the tag; decryption takes the tag from the end of its input.
 */
class AeadTransform extends CipherTransform {
    private final AbstractAeadMode.Parameters params = new AbstractAeadMode.Parameters();
    private final boolean encrypt;
    private final ByteArrayOutputStream input = new ByteArrayOutputStream();

    AeadTransform(byte[] key, byte[] nonce, byte[] associatedData, int tagLength, boolean encrypt) {
        super(null);
        params.key = key;
        params.nonce = nonce;
        params.associatedData = associatedData;
        // A tag length of 0 means 16 bytes.
        params.tagLength = tagLength == 0 ? 16 : tagLength;
        params.tag = new byte[params.tagLength];
        this.encrypt = encrypt;
    }

    @Override
    public int update(byte[] in, int off, int len, byte[] out, int outOff) {
        input.write(in, off, len);
        return 0;
    }

    @Override
    public byte[] doFinal(byte[] in, int off, int len) throws CryptoException {
        input.write(in, off, len);
        byte[] data = input.toByteArray();
        // Clearing the buffer lets the same transform start a new message.
        input.reset();
        if (encrypt) {
            CcmCipher.ccmProcess(params, data, 0, data.length, true);
            byte[] out = Arrays.copyOf(data, data.length + params.tagLength);
            System.arraycopy(params.tag, 0, out, data.length, params.tagLength);
            return out;
        }
        // With a 16-byte tag and 40 bytes of input, n is 24: bytes 24 to 39 become the tag, and
        // the first 24 are processed and returned.
        int n = data.length - params.tagLength;
        System.arraycopy(data, n, params.tag, 0, params.tagLength);
        CcmCipher.ccmProcess(params, data, 0, n, false);
        return Arrays.copyOf(data, n);
    }
}
