package GalviZa;

import java.util.Arrays;

/**
 * One DER element: tag, length and contents. A tag of 0 accepts any tag when decoding. The
 * presence flag marks an optional element as written or found.
 */
class AsnObject {
    int tag;
    int length;
    byte[] contents = Constants.EMPTY_BYTES;
    boolean decoded;
    private boolean present = true;
    private int end;

    public void encode(DerWriter writer) throws EncodingException {
        DerWriter inner = new DerWriter();
        inner.write(contents);
        inner.writeTag(tag);
        writer.write(inner.toByteArray());
    }

    /** Returns the offset after the element, or i when no whole element with this tag is there. */
    public int decode(byte[] b, int i) {
        decoded = false;
        if (i + 2 > b.length || (tag != 0 && (b[i] & 0xff) != tag))
            return i;
        int n = b[i + 1] & 0xff;
        int start = i + 2;
        if (n >= 0x80) {
            int k = n & 0x7f;
            if (start + k > b.length)
                return i;
            n = 0;
            while (k-- > 0)
                n = n << 8 | b[start++] & 0xff;
        }
        if (n < 0 || start + n > b.length)
            return i;
        tag = b[i] & 0xff;
        length = n;
        end = start + n;
        return decodeBody(b, start);
    }

    protected int decodeBody(byte[] b, int i) {
        contents = Arrays.copyOfRange(b, i, end);
        decodeContents();
        return decodeRemaining(b, end);
    }

    protected void decodeContents() {
    }

    /** Marks the element decoded and skips what its parts left unread. */
    protected int decodeRemaining(byte[] b, int i) {
        decoded = true;
        return end;
    }

    protected int readTag(byte[] b, int i) {
        return b[i] & 0xff;
    }

    public void setTag(int value) {
        tag = value;
    }

    public void setPresent(boolean value) {
        present = value;
    }

    public boolean isPresent() {
        return present;
    }
}
