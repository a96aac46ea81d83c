/*
 * ASN object made of three consecutive parts, head, body and tail, each an AsnObject of its own.
 * Encoding writes the three parts into a separate writer, applies the tag there, and copies the
 * resulting bytes to the outer writer. Decoding reads the parts in order from a running offset and
 * passes what follows to decodeRemaining.
 */
package GalviZa;

class SequenceValue extends AsnObject {
    AsnObject head;
    AsnObject body;
    AsnObject tail;

    public SequenceValue() {
        head = new AsnObject();
        body = new AsnObject();
        tail = new AsnObject();

        // The default tag is 48; the context constructor replaces it with the context's tag after
        // the three parts have been created.
        tag = 48;
    }

    public SequenceValue(ExtensionContext context) {
        this();
        tag = context.tag;
    }

    @Override
    public void encode(DerWriter writer)
            throws EncodingException {
        DerWriter inner = new DerWriter();
        head.encode(inner);
        body.encode(inner);
        tail.encode(inner);
        // writeTag runs on the inner writer once all three parts are in it, and before its bytes
        // are taken.
        inner.writeTag(tag);
        writer.write(inner.toByteArray());

    }

    @Override
    protected int decodeBody(byte[] bytes, int offset) {
        // each part is decoded in turn; stop at the first one that is not complete
        int next = head.decode(bytes, offset);
        if (!head.decoded) {
            return next;
        }

        next = body.decode(bytes, next);
        if (!body.decoded) {
            return next;
        }

        next = tail.decode(bytes, next);
        if (!tail.decoded) {
            return next;
        } else {
            // All three parts are complete, so the offset just past tail is handed to
            // decodeRemaining and its result is returned.
            return decodeRemaining(bytes, next);
        }
    }
}
