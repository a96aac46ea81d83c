package GalviZa;

/** A coded record whose type code byte trails its fields. */
abstract class BinaryField {
    int typeCode;
    boolean complete;

    public abstract void writeTo(DerWriter out) throws EncodingException;

    public int decode(byte[] b, int i) {
        complete = false;
        return decodeField(b, i);
    }

    protected abstract int decodeField(byte[] b, int i);

    /** Takes the trailing type code; complete only when it matches. */
    protected int finishDecode(byte[] b, int i) {
        if (i < b.length && (b[i] & 0xff) == typeCode) {
            complete = true;
            return i + 1;
        }
        return i;
    }
}
