package GalviZa;

/** An OBJECT IDENTIFIER naming a key purpose; contents holds the encoded arcs. */
class KeyPurposeId extends AsnObject {
    KeyPurposeId() {
        tag = 6;
    }
}
