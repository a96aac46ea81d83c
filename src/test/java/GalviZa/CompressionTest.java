/*
 * Checks the compression pieces against the JDK's own codecs. DeflateEncoder blocks are inflated
 * with a raw Inflater. ContentDecoder is fed gzip and zlib bodies in pieces and is used to gzip
 * request bodies. StreamCompressionTask runs both ways and reports failures, and
 * ChunkedOutputStream's HTTP chunk framing is checked byte for byte.
 */
package GalviZa;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import org.junit.jupiter.api.Test;

class CompressionTest {
    private static String inflateRaw(byte[] data) throws Exception {
        Inflater inflater = new Inflater(true);
        inflater.setInput(Arrays.copyOf(data, data.length + 1)); // the extra dummy byte nowrap asks for
        byte[] out = new byte[100000];
        int n = inflater.inflate(out);
        // finished() is true only if the input ended with a final block, which the second
        // writeBlock marks.
        assertTrue(inflater.finished());
        return new String(out, 0, n, UTF_8);
    }

    private static byte[] gzip(String s) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream g = new GZIPOutputStream(out)) {
            g.write(s.getBytes(UTF_8));
        }
        return out.toByteArray();
    }

    @Test
    void deflateBlocksInflateBack() throws Exception {
        DeflateEncoder e = new DeflateEncoder();
        for (byte b : "hello ".getBytes(UTF_8))
            e.addLiteral(b);
        // A match takes its length first, then its distance. Length 11 at distance 6 copies with
        // overlap, turning "hello " into "hello hello hello".
        e.addMatch(11, 6);
        BitWriter w = new BitWriter();
        // The first block is not final, and reset starts a new set of symbols for the second block
        // in the same bit stream.
        e.writeBlock(w, false);
        e.reset();
        // a second block: many symbols and long distances so the trees use runs and deep codes
        StringBuilder expected = new StringBuilder("hello hello hello");
        for (int i = 0; i < 3000; i++) {
            int c = 'a' + (i * i) % 26;
            e.addLiteral(c);
            expected.append((char) c);
        }
        // 258 is the longest length deflate can code. The copy starts 3000 characters back, at the
        // first generated letter.
        e.addMatch(258, 3000);
        expected.append(expected, expected.length() - 3000, expected.length() - 3000 + 258);
        // Length 3 at distance 1 repeats the last character three times, the shortest match
        // deflate allows.
        e.addMatch(3, 1);
        expected.append(expected.substring(expected.length() - 1).repeat(3));
        e.writeBlock(w, true);
        w.flush();
        assertEquals(expected.toString(), inflateRaw(w.toByteArray()));

        DeflateEncoder full = new DeflateEncoder();
        for (int i = 0; i < 16383; i++)
            assertFalse(full.addLiteral(0));
        // The 16384th literal is the first one for which addLiteral returns true.
        assertTrue(full.addLiteral(0));
    }

    @Test
    void gzipAndDeflateBodiesDecodeInPieces() throws Exception {
        byte[] gz = gzip("hello");
        for (boolean streaming : new boolean[] {true, false}) {
            ContentDecoder d = new ContentDecoder();
            d.setStreaming(streaming);
            d.setEncoding("gzip");
            // Two bytes are too few for the gzip header, so nothing is produced yet; the next call
            // continues from the kept bytes.
            assertFalse(d.decompress(gz, 0, 2)); // header not complete: kept
            assertTrue(d.decompress(gz, 2, 10));
            StringBuilder text = new StringBuilder(new String(d.getOutputBuffer(), UTF_8));
            assertTrue(d.decompress(gz, 12, gz.length - 12));
            text.append(new String(d.getOutputBytes(), 0, d.getOutputLength(), UTF_8));
            assertEquals("hello", text.toString());
        }

        Deflater def = new Deflater();
        def.setInput("hello".getBytes(UTF_8));
        def.finish();
        byte[] zlib = new byte[64];
        int n = def.deflate(zlib);
        ContentDecoder d = new ContentDecoder();
        d.setEncoding("deflate");
        d.setEncoding("br"); // ignored
        assertEquals("deflate", d.getEncoding());
        assertTrue(d.decompress(zlib, 0, n));
        assertEquals("hello", new String(d.getOutputBuffer(), UTF_8));

        d.setEncoding("gzip");
        // 31 followed by 0 cannot start a gzip stream, whose second magic byte is 139.
        ProtocolException e = assertThrows(ProtocolException.class, () -> d.decompress(new byte[] {31, 0, 8}, 0, 3));
        assertEquals("The GZIP header is invalid.", e.getMessage());

        // FCOMMENT (0x10): a zero-terminated comment after the fixed header is skipped.
        ByteArrayOutputStream commented = new ByteArrayOutputStream();
        commented.write(gz, 0, 10);
        commented.write("note\0".getBytes(UTF_8));
        commented.write(gz, 10, gz.length - 10);
        byte[] withComment = commented.toByteArray();
        // Byte 3 is the gzip flag byte. The comment was inserted right after the 10-byte fixed
        // header, where FCOMMENT places it.
        withComment[3] = 0x10;
        ContentDecoder c = new ContentDecoder();
        c.setEncoding("gzip");
        assertTrue(c.decompress(withComment, 0, withComment.length));
        assertEquals("hello", new String(c.getOutputBuffer(), UTF_8));
        // Bit 5 of the flag byte is reserved, so the same stream is now rejected.
        withComment[3] = 0x20; // a reserved bit
        ContentDecoder reserved = new ContentDecoder();
        reserved.setEncoding("gzip");
        assertEquals("The GZIP header is invalid.", assertThrows(ProtocolException.class,
                () -> reserved.decompress(withComment, 0, withComment.length)).getMessage());
    }

    @Test
    void requestBodiesAreGzipped() throws Exception {
        ContentDecoder d = new ContentDecoder();
        for (boolean streaming : new boolean[] {false, true}) {
            InputStream in = d.encodeStream("abc".getBytes(UTF_8), new ByteArrayInputStream("def".getBytes(UTF_8)), streaming);
            // The returned stream is also kept as the decoder's input stream, and the prefix bytes
            // come before the stream's contents.
            assertSame(in, d.getInputStream());
            assertEquals("abcdef", new String(new GZIPInputStream(in).readAllBytes(), UTF_8));
        }
        byte[] empty = d.encodeStream(null, null, false).readAllBytes();
        // 20 bytes is a gzip member with no data: a 10-byte header, 2 bytes of empty deflate
        // stream and an 8-byte trailer.
        assertEquals(20, empty.length);
        assertEquals(0, new GZIPInputStream(new ByteArrayInputStream(empty)).readAllBytes().length);
    }

    @Test
    void compressionTaskRoundTrips() throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        StreamCompressionTask t = new StreamCompressionTask(true);
        t.inputs.add(new TaskInput(new ByteArrayInputStream("hello".getBytes(UTF_8))));
        t.outputs.add(new TaskOutput(zipped));
        t.run();
        byte[] z = zipped.toByteArray();
        // 0x78 0xDA is the zlib header for a 32K window at the highest compression level.
        assertEquals(0x78, z[0] & 0xFF);
        assertEquals(0xDA, z[1] & 0xFF);

        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        StreamCompressionTask back = new StreamCompressionTask(false);
        back.inputs.add(new TaskInput(new ByteArrayInputStream(z)));
        back.outputs.add(new TaskOutput(plain));
        back.run();
        assertEquals("hello", plain.toString(UTF_8));

        StreamCompressionTask failing = new StreamCompressionTask(true);
        failing.inputs.add(new TaskInput(new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("broken");
            }
        }));
        failing.outputs.add(new TaskOutput(new ByteArrayOutputStream()));
        // The read failure comes out as a TaskException whose cause is the original IOException.
        assertEquals("broken", assertThrows(TaskException.class, failing::run).getCause().getMessage());

        StreamCompressionTask bad = new StreamCompressionTask(false);
        bad.inputs.add(new TaskInput(new ByteArrayInputStream("hello".getBytes(UTF_8))));
        bad.outputs.add(new TaskOutput(new ByteArrayOutputStream()));
        // Plain text is not a zlib stream, so decompressing it fails with an UncheckedIOException
        // rather than a TaskException.
        assertThrows(java.io.UncheckedIOException.class, bad::run);
    }

    @Test
    void chunkedOutputSendsChunksAndTheClosingChunk() throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ChunkedOutputStream c = new ChunkedOutputStream(new ChunkSink(o));
        c.write("hello".getBytes(UTF_8), 0, 5);
        c.flush();
        c.flush(); // nothing buffered: nothing sent
        c.write('!');
        c.close();
        // Each chunk is its length in hex, CRLF, the data and CRLF. close adds the zero-length
        // chunk and the final CRLF.
        assertEquals("5\r\nhello\r\n1\r\n!\r\n0\r\n\r\n", o.toString(UTF_8));

        o.reset();
        c = new ChunkedOutputStream(new ChunkSink(o));
        c.write(new byte[131072], 0, 131072);
        // 131072 is 0x20000, which is where the seven-byte "20000\r\n" size line comes from.
        assertEquals(131072 + 9, o.size()); // "20000\r\n" + data + "\r\n", sent without flush
    }
}
