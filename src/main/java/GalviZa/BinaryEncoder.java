/*
 * Encodes and decodes a field made of an integer part followed by an object part; decoding stops
 * at the first part that does not decode and returns its position, otherwise finishDecode
 * continues from the end of both parts.
 */
package GalviZa;

class BinaryEncoder extends BinaryField {
  AsnInteger intCoder = new AsnInteger();
  AsnObject strCoder = new AsnObject();

  public BinaryEncoder() {
    typeCode = 0x30;
  }

  @Override
  public void writeTo(DerWriter out) throws EncodingException {
    DerWriter inner = new DerWriter();
    intCoder.encode(inner);
    strCoder.encode(inner);
    // The type byte is appended after both encoded parts, not placed before them.
    inner.writeByte(typeCode);
    out.write(inner.toByteArray());
  }

  @Override
  protected int decodeField(byte[] b, int offset) {
    int lPos = intCoder.decode(b, offset);
    if (!intCoder.decoded) {
      return lPos;
    }
    lPos = strCoder.decode(b, lPos);
    if (!strCoder.decoded) {
      return lPos;
    }
    return finishDecode(b, lPos);
  }
}
