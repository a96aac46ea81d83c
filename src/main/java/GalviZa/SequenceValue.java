package GalviZa;

class SequenceValue extends AsnObject {
    AsnObject head;
    AsnObject body;
    AsnObject tail;

    public SequenceValue() {
        head = new AsnObject();
        body = new AsnObject();
        tail = new AsnObject();

        tag = 48;
    }

    public SequenceValue(ExtensionContext context) {
        this();
        tag = context.tag;
    }

    @Override
    public void encode(DerWriter writer)
            throws EncodingException {
        // The parts are encoded into a separate writer first, so all three are wrapped under the
        // sequence tag before being copied out.
        DerWriter inner = new DerWriter();
        head.encode(inner);
        body.encode(inner);
        tail.encode(inner);
        inner.writeTag(tag);
        writer.write(inner.toByteArray());

    }

    @Override
    protected int decodeBody(byte[] bytes, int i) {
        // each part is decoded in turn; stop at the first one that is not complete
        int j = head.decode(bytes, i);
        if (!head.decoded) {
            return j;
        }

        j = body.decode(bytes, j);
        if (!body.decoded) {
            return j;
        }

        j = tail.decode(bytes, j);
        if (!tail.decoded) {
            return j;
        } else {
            // All three parts are complete, so decoding continues past them.
            return decodeRemaining(bytes, j);
        }
    }
}
