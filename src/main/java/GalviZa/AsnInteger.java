/*
 * Integer ASN object: encode passes value and the tag set in the constructor to the DER writer,
 * and decodeContents rebuilds value from the content bytes.
 */
package GalviZa;

class AsnInteger extends AsnObject {
    int value;

    public AsnInteger() {
        tag = 2;
    }

    @Override
    public void encode(DerWriter writer)
            throws EncodingException {
        writer.writeInteger(value, tag);
    }

    @Override
    protected void decodeContents() {
        // An int holds at most four bytes. For example, content bytes FF 7F start at -1, stay -1
        // after FF, then become (-1 << 8) | 0x7F = -129.
        if (length > 4) {
            throw new EncodingException(446, "Error decoding.");
        }
        // sign-extend from the high bit of the first content byte
        value = (contents[0] & 0x80) != 0 ? -1 : 0;
        for (int i = 0; i < length; i++) {
            value = value << 8 | contents[i] & 0xff;
        }

    }
}
