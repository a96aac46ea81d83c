/*
 * Pairs an int code with a byte payload and serializes them as code, payload length, then payload
 * bytes. The reader constructor reads the same three parts in that order, so the two sides must
 * stay in step.
 */
package GalviZa;

class ByteChunk {
    public int code = 0;
    public byte[] payload = Constants.EMPTY_BYTES;

    ByteChunk(ByteReader reader) {
        code = reader.readInt();
        payload = reader.readBytes(reader.readInt());
    }

    public ByteChunk() {
        code = 0;
    }

    public ByteChunk(int code, byte[] payload) {
        this.code = code;
        this.payload = payload;
    }

    public byte[] encode() throws java.io.IOException {
        ByteWriter writer = new DerWriter();
        writer.writeInt(code);
        // A null payload is written as length zero followed by no bytes.
        int payloadLength = payload == null ? 0 : payload.length;
        writer.writeInt(payloadLength);
        if (payloadLength > 0)
            writer.writeBytes(payload);
        return writer.toByteArray();
    }
}
