/*
 * Keys and runs the IDEA block cipher: expandKey turns a 16-byte key into the subkeys, and process
 * then encrypts 8-byte blocks with them in place.
 */
package GalviZa;

/**
 * The IDEA rounds on 16-bit words: multiplication modulo 65537 (0 stands for 65536), addition
 * modulo 65536 and xor.
 */
final class CipherRounds {
    private CipherRounds() {
    }

    /** Expands a 16-byte key into 52 subkeys, 8 for each 25-bit left rotation of the key. */
    static void expandKey(byte[] key, short[] sk) {
        long hi = 0;
        long lo = 0;
        for (int i = 0; i < 8; i++) {
            hi = hi << 8 | key[i] & 0xff;
            lo = lo << 8 | key[i + 8] & 0xff;
        }
        for (int i = 0; i < sk.length; i++) {
            int j = i % 8;
            if (i > 0 && j == 0) {
                long h = hi;
                // The two halves rotate together as one 128-bit value, with the top 25 bits of
                // each moving to the bottom of the other.
                hi = hi << 25 | lo >>> 39;
                lo = lo << 25 | h >>> 39;
            }
            // Slices are taken from the top: j 0 to 3 take 16-bit slices of hi, bits 63..48 down
            // to 15..0, and j 4 to 7 take lo the same way.
            sk[i] = (short) ((j < 4 ? hi : lo) >>> (48 - 16 * (j % 4)));
        }
    }

    /** Encrypts one 8-byte block in place: 8 rounds and the output transformation. */
    static void process(byte[] block, short[] sk) {
        int x1 = word(block, 0);
        int x2 = word(block, 2);
        int x3 = word(block, 4);
        int x4 = word(block, 6);
        int k = 0;
        for (int round = 0; round < 8; round++) {
            x1 = mul(x1, sk[k++]);
            x2 = add(x2, sk[k++]);
            x3 = add(x3, sk[k++]);
            x4 = mul(x4, sk[k++]);
            int t0 = mul(x1 ^ x3, sk[k++]);
            int t1 = mul(add(t0, x2 ^ x4), sk[k++]);
            t0 = add(t0, t1);
            x1 ^= t1;
            x4 ^= t0;
            int t = x2 ^ t0;
            x2 = x3 ^ t1;
            x3 = t;
        }
        // The output transformation uses subkeys 48 to 51 and puts x3 before x2, which undoes the
        // swap of the last round.
        put(block, 0, mul(x1, sk[k++]));
        put(block, 2, add(x3, sk[k++]));
        put(block, 4, add(x2, sk[k++]));
        put(block, 6, mul(x4, sk[k]));
    }

    private static int word(byte[] b, int i) {
        return (b[i] & 0xff) << 8 | b[i + 1] & 0xff;
    }

    private static void put(byte[] b, int i, int w) {
        b[i] = (byte) (w >>> 8);
        b[i + 1] = (byte) w;
    }

    private static int add(int a, int b) {
        return (a + b) & 0xffff;
    }

    private static int mul(int a, int b) {
        // Subkeys arrive as signed shorts, hence the masks; with 0 standing for 65536, mul(0, 0)
        // is 65536 * 65536 mod 65537 = 1.
        long x = (a & 0xffff) == 0 ? 65536 : a & 0xffff;
        long y = (b & 0xffff) == 0 ? 65536 : b & 0xffff;
        return (int) (x * y % 65537) & 0xffff;
    }
}
