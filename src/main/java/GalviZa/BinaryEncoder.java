package GalviZa;

class BinaryEncoder extends BinaryField {
  IntCoder intCoder = new IntCoder();
  StringCoder strCoder = new StringCoder();

  public BinaryEncoder() {
    typeCode = 0x30;
  }

  /**
   * Writes the int part, the string part and the type code byte, in that order, into a scratch
   * builder. The result is then passed to out in a single write.
   */
  @Override
  public void writeTo(ByteBuilder out) throws EncodingException {
    ByteBuilder b = new ByteBuilder();
    intCoder.writeTo(b);
    strCoder.writeTo(b);
    b.writeByte(typeCode);
    out.write(b.toByteArray());
  }

  /**
   * Stops and returns the position reached as soon as either part is incomplete. Only a fully
   * decoded pair reaches finishDecode.
   */
  @Override
  protected int decodeField(byte[] b, int offset) {
    int lPos = offset;
    lPos = intCoder.decode(b, lPos);
    if (!intCoder.complete) {
      return lPos;
    }
    lPos = strCoder.decode(b, lPos);
    if (!strCoder.complete) {
      return lPos;
    }
    return finishDecode(b, lPos);
  }
}
