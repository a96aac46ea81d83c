/*
 * Builds the DER bytes of the key: a version, the algorithm identifier, the private key wrapped
 * twice as an OCTET STRING, and an optional public key, all inside one SEQUENCE.
 */
package GalviZa;

/** The PKCS#8 OneAsymmetricKey structure of an EdDSA private key (RFC 8410, RFC 5958). */
class EdDsaKeyInfo {
    byte[] algorithm;
    byte[] privateKey;
    byte[] publicKey;

    byte[] toDerBytes() {
        DerWriter info = new DerWriter();
        // The version is 1 when a public key is present, else 0.
        info.writeInteger(publicKey == null ? 0 : 1, 2);
        DerWriter part = new DerWriter();
        part.write(algorithm);
        part.writeTag(6);
        part.writeTag(0x30);
        info.write(part.toByteArray());
        part = new DerWriter();
        part.write(privateKey);
        part.writeTag(4);
        part.writeTag(4);
        info.write(part.toByteArray());
        if (publicKey != null) {
            part = new DerWriter();
            // The leading zero is the unused-bits count of the public key's bit string.
            part.writeByte(0);
            part.write(publicKey);
            part.writeTag(0x81);
            info.write(part.toByteArray());
        }
        info.writeTag(0x30);
        return info.toByteArray();
    }
}
