/*
 * Checks CcmCipher against known-answer vectors in two ways. The static ccmProcess works in place
 * and writes or checks a separate tag array, while cipher objects append the tag and verify it.
 * The file also covers RoundKeyCipher block encryption, Md5Hmac and the DER form of
 * EdDsaPrivateKey.
 */
package GalviZa;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class CryptoTest {
    private static final HexFormat HEX = HexFormat.of();
    // NIST SP 800-38C, Example 1
    private static final byte[] K = HEX.parseHex("404142434445464748494a4b4c4d4e4f");
    private static final byte[] N = HEX.parseHex("10111213141516");
    private static final byte[] A = HEX.parseHex("0001020304050607");

    /**
     * Builds parameters with a tag array of tagLength bytes; encryption fills it and decryption
     * reads it as the expected tag.
     */
    private static AbstractAeadMode.Parameters params(byte[] key, byte[] nonce, byte[] ad, int tagLength) {
        AbstractAeadMode.Parameters p = new AbstractAeadMode.Parameters();
        p.key = key;
        p.nonce = nonce;
        p.associatedData = ad;
        p.tagLength = tagLength;
        p.tag = new byte[tagLength];
        return p;
    }

    @Test
    void ccmEncryptsAndDecryptsInPlace() throws Exception {
        AbstractAeadMode.Parameters p = params(K, N, A, 4);
        byte[] d = HEX.parseHex("20212223");
        // Offset and length select the part of d to process, and the ciphertext replaces the
        // plaintext in the same array.
        CcmCipher.ccmProcess(p, d, 0, d.length, true);
        assertEquals("7162015b", HEX.formatHex(d));
        assertEquals("4dac255d", HEX.formatHex(p.tag));
        // Decrypting with the tag just produced restores the plaintext, which relies on p being
        // left unchanged in between.
        CcmCipher.ccmProcess(p, d, 0, d.length, false);
        assertEquals("20212223", HEX.formatHex(d));

        // RFC 3610, packet vector #1: several blocks and a 13-byte nonce
        byte[] key = HEX.parseHex("c0c1c2c3c4c5c6c7c8c9cacbcccdcecf");
        // An 8-byte tag and a 23-byte message, which spans two 16-byte blocks.
        p = params(key, HEX.parseHex("00000003020100a0a1a2a3a4a5"), HEX.parseHex("0001020304050607"), 8);
        d = HEX.parseHex("08090a0b0c0d0e0f101112131415161718191a1b1c1d1e");
        CcmCipher.ccmProcess(p, d, 0, d.length, true);
        assertEquals("588c979a61c663d2f066d0c2c0f989806d5f6b61dac384", HEX.formatHex(d));
        assertEquals("17e8d12cfdf926e0", HEX.formatHex(p.tag));
    }

    @Test
    void ccmRefusesBadNonceTagAndMac() throws Exception {
        byte[] d = HEX.parseHex("20212223");
        CryptoException e = assertThrows(CryptoException.class,
                () -> CcmCipher.ccmProcess(params(K, Arrays.copyOf(N, 6), A, 4), d, 0, 4, true));
        assertEquals("Invalid nonce.", e.getMessage());
        AbstractAeadMode.Parameters p = params(K, N, A, 4);
        // The tag array length must equal tagLength, so 6 against 4 is refused.
        p.tag = new byte[6];
        e = assertThrows(CryptoException.class, () -> CcmCipher.ccmProcess(p, d, 0, 4, true));
        assertEquals("Invalid parameter: tag.", e.getMessage());

        AbstractAeadMode.Parameters q = params(K, N, A, 4);
        byte[] c = HEX.parseHex("7162015b");
        // This tag differs from the correct one only in its last bit, and decryption refuses it.
        q.tag = HEX.parseHex("4dac255c");
        e = assertThrows(CryptoException.class, () -> CcmCipher.ccmProcess(q, c, 0, 4, false));
        assertEquals("Failed to decrypt. Invalid Mac.", e.getMessage());
    }

    @Test
    void ccmCipherObjectAppendsAndChecksTag() throws Exception {
        CcmCipher c = new CcmCipher();
        c.setKey(K);
        c.setNonce(N);
        c.setAssociatedData(A);
        c.setTagLength(4);
        // The encryptor output is the 4 ciphertext bytes followed by the 4 tag bytes.
        byte[] ct = c.newEncryptor().doFinal(HEX.parseHex("20212223"), 0, 4);
        assertEquals("7162015b4dac255d", HEX.formatHex(ct));
        assertEquals("20212223", HEX.formatHex(c.newDecryptor().doFinal(ct, 0, ct.length)));
        // Byte 7 is the last tag byte, so flipping one bit makes the decryptor's check fail.
        ct[7] ^= 1;
        assertThrows(CryptoException.class, () -> c.newDecryptor().doFinal(ct, 0, ct.length));
        CryptoException e = assertThrows(CryptoException.class, () -> c.setTagLength(5));
        assertEquals("Tag length is not valid.", e.getMessage());
    }

    @Test
    void ideaEncryptsBlocksInPlaceOnce() throws Exception {
        byte[] key = HEX.parseHex("00010002000300040005000600070008");
        byte[] d = HEX.parseHex("0000000100020003");
        // The arguments after the key are the data, offset, length and padding offset; a padding
        // offset of 8 equals the length, so nothing is zeroed.
        RoundKeyCipher cipher = new RoundKeyCipher(key, d, 0, 8, 8);
        cipher.process();
        assertEquals("11fbed2b01986de5", HEX.formatHex(d));
        // A second process() leaves the data unchanged, so each instance encrypts its block once.
        cipher.process();
        assertEquals("11fbed2b01986de5", HEX.formatHex(d));

        // bytes from the padding offset on are zeroed before encryption
        d = HEX.parseHex("0000000100020003");
        // With padding offset 6, bytes 6 and 7 are zeroed before encryption, giving a different
        // ciphertext.
        new RoundKeyCipher(key, d, 0, 8, 6).process();
        assertEquals("ce1d0c04d27ddd86", HEX.formatHex(d));
    }

    @Test
    void hmacMd5() throws Exception {
        // RFC 2202 test cases 1 and 6
        byte[] data = "Hi There".getBytes(StandardCharsets.US_ASCII);
        byte[] key = new byte[16];
        Arrays.fill(key, (byte) 0x0b);
        Md5Hmac m = new Md5Hmac(key);
        // The loop feeds the same message twice to one instance; equal MACs show that getMac
        // resets the state for the next message.
        for (int i = 0; i < 2; i++) {
            m.updateData(data, 0, data.length);
            assertEquals("9294727a3638bb1c13f48ef8158bfc9d", HEX.formatHex(m.getMac()));
        }
        // An 80-byte key is longer than the 64-byte MD5 block, so it is hashed before use.
        key = new byte[80];
        Arrays.fill(key, (byte) 0xaa);
        m = new Md5Hmac(key);
        data = "Test Using Larger Than Block-Size Key - Hash Key First".getBytes(StandardCharsets.US_ASCII);
        m.updateData(data, 0, data.length);
        assertEquals("6b1ab7fe4bd7bf8f0b62e6ce61b9d0cd", HEX.formatHex(m.getMac()));
    }

    @Test
    void edDsaPrivateKeyEncodesPkcs8() {
        // RFC 8410 section 10.3
        String priv = "d4ee72dbf913584ad5b6d8f1f769f8ad3afe7c28cbf1d4fbe097a88f44755842";
        String pub = "19bf44096984cdfe8541bac167dc3b96c85086aa30b6b6cb0c5c38ad703166e1";
        EdDsaPrivateKey k = new EdDsaPrivateKey(HEX.parseHex(priv), null, "Ed25519", new EdDsaAlgorithmSpec(3));
        // Spec 3 writes only the private key, and getKeySize counts its 32 bytes as 256 bits.
        assertEquals("302e020100300506032b657004220420" + priv, HEX.formatHex(k.getEncoded()));
        assertEquals(256, k.getKeySize());
        k = new EdDsaPrivateKey(HEX.parseHex(priv), HEX.parseHex(pub), "Ed25519", new EdDsaAlgorithmSpec(4));
        // Spec 4 adds the public key after the private one, in a longer structure.
        assertEquals("3051020101300506032b657004220420" + priv + "812100" + pub, HEX.formatHex(k.getEncoded()));
        // An unsupported spec value throws CryptoError with code 280.
        CryptoError e = assertThrows(CryptoError.class, () -> new EdDsaAlgorithmSpec(7));
        assertEquals(280, e.getCode());
    }
}
