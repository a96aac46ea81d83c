/*
 * Base for writers that turn numbers, strings and floating-point values into bytes and pass them
 * to the subclass's writeRaw. Fixed-width integers are built in one scratch array shared by all
 * the write methods, so writeRaw must use those bytes before the next write call overwrites them.
 * Byte order differs by method: writeInt is big-endian, while writeShort, writeMedium, writeLong
 * and writeIntLittleEndian put the low byte first.
 */
package GalviZa;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public abstract class ByteWriter {

	private byte[] buffer = new byte[255];

	protected ByteWriter() {
	}

	public abstract void writeRaw(byte[] bytes, int offset, int len) throws IOException;
	
	public abstract byte[] toByteArray() throws IOException;

	public void writeByte(int b) throws IOException {
		buffer[0] = (byte) (0xff & b);
		writeRaw(buffer, 0, 1);
	}

	/**
	 * Big-endian: 0x01020304 is written as 01 02 03 04.
	 */
	public void writeInt(int i) throws IOException {
		buffer[3] = (byte) (0xff & i);
		buffer[2] = (byte) (0xff & i >>> 8);
		buffer[1] = (byte) (0xff & i >>> 16);
		buffer[0] = (byte) (0xff & i >>> 24);
		writeRaw(buffer, 0, 4);
	}

	/**
	 * Low byte first: 0x1234 is written as 34 12, and bits above the low 16 are dropped.
	 */
	public void writeShort(int s) throws IOException {
		buffer[0] = (byte) (0xff & s);
		buffer[1] = (byte) (0xff & s >>> 8);
		writeRaw(buffer, 0, 2);
	}

	public void writeMedium(int m) throws IOException {
		buffer[0] = (byte) (0xff & m);
		buffer[1] = (byte) (0xff & m >>> 8);
		buffer[2] = (byte) (0xff & m >>> 16);
		writeRaw(buffer, 0, 3);
	}

	public void writeIntLittleEndian(int i) throws IOException {
		buffer[0] = (byte) (0xff & i);
		buffer[1] = (byte) (0xff & i >>> 8);
		buffer[2] = (byte) (0xff & i >>> 16);
		buffer[3] = (byte) (0xff & i >>> 24);
		writeRaw(buffer, 0, 4);
	}

	public void writeLong(long l) throws IOException {
		buffer[0] = (byte) (0xff & l);
		buffer[1] = (byte) (0xff & l >>> 8);
		buffer[2] = (byte) (0xff & l >>> 16);
		buffer[3] = (byte) (0xff & l >>> 24);
		buffer[4] = (byte) (0xff & l >>> 32);
		buffer[5] = (byte) (0xff & l >>> 40);
		buffer[6] = (byte) (0xff & l >>> 48);
		buffer[7] = (byte) (0xff & l >>> 56);
		writeRaw(buffer, 0, 8);
	}

	public void writeBytes(byte[] b) throws IOException {
		writeRaw(b, 0, b.length);
	}

	public int writeString(String s, Charset cs) throws IOException {
		byte[] b = ByteWriter.stringToBytes(s, cs);
		writeBytes(b);
		return b.length;
	}

	/**
	 * ByteBuffer gives the big-endian IEEE bytes, and reversing them writes the value low byte
	 * first, in the same order as writeLong.
	 */
	public void writeFloat(float f) throws IOException {
		byte[] b = floatToBytes(f);
		writeBytes(reverseBytes(b));
	}

	public void writeDouble(double d) throws IOException {
		byte[] b = doubleToBytes(d);
		writeBytes(reverseBytes(b));
	}

	public static byte[] floatToBytes(float f) throws IOException {
		return ByteBuffer.allocate(4).putFloat(f).array();
	}

	public static byte[] doubleToBytes(double d) throws IOException {
		return ByteBuffer.allocate(8).putDouble(d).array();
	}

	/**
	 * A null string gives null, and a failure from getBytes, such as a charset name it cannot
	 * resolve, becomes an IOException carrying the original cause.
	 */
	public static byte[] stringToBytes(String string, Charset enc) throws IOException {
		if (string == null)
			return null;
		try {
			return string.getBytes(enc.name());
		} catch (Exception e) {
			throw new IOException(null , e);
		}
	}

	protected void handleWriteError(Exception cause) throws IOException {
		if (cause != null) {
			throw new IOException(cause.getMessage());
		}
		throw new IOException("Cannot write bytes to the stream.");
	}

	/**
	 * Returns a new array in reverse order and leaves the input untouched; an empty input gives an
	 * empty array.
	 */
	public static byte[] reverseBytes(byte[] data) throws IOException {
		byte[] res = new byte[data.length];
		int i = data.length - 1;
		for (byte b : data) {
			res[i--] = b;
		}
		return res;
	}
}
