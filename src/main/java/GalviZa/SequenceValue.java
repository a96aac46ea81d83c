package GalviZa;

class SequenceValue extends AsnObject {
    SequenceHead head;
    SequenceBody body;
    SequenceTail tail;

    public SequenceValue() {
        head = new SequenceHead();
        body = new SequenceBody();
        tail = new SequenceTail();

        tag = 48;
    }

    @Override
    public void encode(AsnWriter writer)
            throws EncodingException {
        // The parts are encoded into a separate writer first, so all three are wrapped under the
        // sequence tag before being copied out.
        AsnWriter inner = new AsnWriter();
        head.encode(inner);
        body.encode(inner);
        tail.encode(inner);
        inner.wrap(tag);
        writer.writeRaw(inner.toByteArray());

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
