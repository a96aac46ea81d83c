/*
 * Encodes ASN.1 elements with DerWriter and decodes them back. Each test checks the exact DER
 * bytes, the byte count each decode returns, and the decoded flags set when required parts are
 * found. The cases cover integers, long lengths, sequences, key-purpose lists, optional context
 * fields and BinaryEncoder's trailing type byte.
 */
package GalviZa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class DerTest {
    private static final HexFormat HEX = HexFormat.of();

    private static AsnObject element(int tag, String contents) {
        AsnObject o = new AsnObject();
        o.tag = tag;
        o.contents = HEX.parseHex(contents);
        return o;
    }

    private static byte[] der(AsnObject o) {
        DerWriter w = new DerWriter();
        o.encode(w);
        return w.toByteArray();
    }

    @Test
    void integerEncodesAndDecodes() {
        DerWriter w = new DerWriter();
        for (int v : new int[] { 128, -129, 0 }) {
            AsnInteger a = new AsnInteger();
            a.value = v;
            a.encode(w);
        }
        // 128 needs a leading zero byte so it does not read as negative, and -129 needs two bytes
        // in two's complement; 0 takes a single zero byte.
        assertEquals("02020080" + "0202ff7f" + "020100", HEX.formatHex(w.toByteArray()));
        AsnInteger a = new AsnInteger();
        // decode returns the bytes consumed, 3, and reads the content 0x80 as signed, giving -128.
        assertEquals(3, a.decode(HEX.parseHex("020180"), 0));
        assertEquals(-128, a.value);
        EncodingException e = assertThrows(EncodingException.class,
                () -> new AsnInteger().decode(HEX.parseHex("02050102030405"), 0));
        assertEquals(446, e.getCode());
    }

    @Test
    void longLengthRoundTrips() {
        AsnObject o = element(4, "ab".repeat(200));
        byte[] b = der(o);
        // 200 content bytes need the long length form: 0x81 says one length byte follows, and 0xc8
        // is 200, so the element is 203 bytes.
        assertEquals("0481c8ab", HEX.formatHex(b, 0, 4));
        AsnObject read = new AsnObject();
        assertEquals(203, read.decode(b, 0));
        assertArrayEquals(o.contents, read.contents);
    }

    @Test
    void sequenceOfThreeParts() {
        SequenceValue sv = new SequenceValue();
        sv.head = element(2, "05");
        sv.body = element(4, "0102");
        sv.tail = element(5, "");
        byte[] b = der(sv);
        // Parts of 3, 4 and 2 bytes give 9 content bytes; with the 2-byte header that makes 11.
        assertEquals("3009020105040201020500", HEX.formatHex(b));
        SequenceValue read = new SequenceValue();
        assertEquals(11, read.decode(b, 0));
        assertTrue(read.decoded);
        assertEquals("05", HEX.formatHex(read.head.contents));
        read = new SequenceValue();
        // A cut-off input decodes to 0 bytes and leaves decoded false.
        assertEquals(0, read.decode(java.util.Arrays.copyOf(b, 6), 0));
        assertFalse(read.decoded);
    }

    @Test
    void extKeyUsageListsKeyPurposes() {
        ExtKeyUsageExtension e = new ExtKeyUsageExtension();
        for (String oid : new String[] { "2b06010505070301", "2b06010505070302" }) {
            KeyPurposeId k = new KeyPurposeId();
            k.contents = HEX.parseHex(oid);
            e.items.add(k);
        }
        byte[] b = der(e);
        // Each purpose takes 2 header bytes plus 8 content bytes, so the list holds 20 and the
        // whole element is 22.
        assertEquals("301406082b0601050507030106082b06010505070302", HEX.formatHex(b));
        ExtKeyUsageExtension read = new ExtKeyUsageExtension();
        assertEquals(22, read.decode(b, 0));
        assertEquals(2, read.items.size());
        assertEquals("2b06010505070302", HEX.formatHex(read.items.get(1).contents));

        e.items.add(new AsnInteger());
        DerWriter w2 = new DerWriter();
        // An item of the wrong type throws code 222 and leaves the writer empty, so nothing is
        // half written.
        EncodingException x = assertThrows(EncodingException.class, () -> e.encode(w2));
        assertEquals(222, x.getCode());
        assertEquals(0, w2.toByteArray().length);
    }

    private static byte[] encodeSet(ExtensionSet es) {
        es.head = element(2, "01");
        es.body = element(4, "aa");
        es.tail = element(5, "");
        // The optional first field is written only once marked present, and its contents go inside
        // its own context tag.
        es.first.setPresent(true);
        es.first.contents = HEX.parseHex("020107");
        es.second = element(1, "ff");
        return der(es);
    }

    @Test
    void extensionSetWithOptionalFields() {
        byte[] b = encodeSet(new ExtensionSet());
        String fields = "020101" + "0401aa" + "0500" + "a103020107" + "0101ff";
        assertEquals("3010" + fields, HEX.formatHex(b));
        ExtensionSet read = new ExtensionSet();
        assertEquals(18, read.decode(b, 0));
        assertTrue(read.decoded);
        assertTrue(read.first.isPresent());
        // third was never in the input, so it reads as absent.
        assertFalse(read.third.isPresent());
        assertEquals("ff", HEX.formatHex(read.second.contents));
        // An ExtensionContext replaces the outer tag, 0xa3 instead of 0x30, around the same
        // fields.
        assertEquals("a310" + fields, HEX.formatHex(encodeSet(new ExtensionSet(new ExtensionContext(0xa3)))));

        // the required second field is missing
        byte[] cut = HEX.parseHex("300b020101" + "0401aa" + "0500" + "a103020107");
        read = new ExtensionSet();
        // Without the required second field, decode still consumes all 13 bytes but leaves decoded
        // false.
        assertEquals(cut.length, read.decode(cut, 0));
        assertFalse(read.decoded);
    }

    @Test
    void binaryEncoderTrailsTypeCode() {
        BinaryEncoder be = new BinaryEncoder();
        be.intCoder.value = 5;
        be.strCoder.tag = 0x0c;
        be.strCoder.contents = "hi".getBytes();
        DerWriter w = new DerWriter();
        be.writeTo(w);
        byte[] b = w.toByteArray();
        // writeTo writes the integer, then the string, then a lone trailing byte 0x30 with no
        // length.
        assertEquals("020105" + "0c026869" + "30", HEX.formatHex(b));
        BinaryEncoder read = new BinaryEncoder();
        assertEquals(8, read.decode(b, 0));
        assertTrue(read.complete);
        assertEquals(5, read.intCoder.value);
        // Given only the integer's 3 bytes, decode returns 3 and complete stays false.
        assertEquals(3, read.decode(java.util.Arrays.copyOf(b, 3), 0));
        assertFalse(read.complete);
    }
}
