package GalviZa;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Provides GZip decompression services.
 */
class ContentDecoder
{
	/**
	 * Public constructor.
	 */
	public ContentDecoder()
	{
	}

	// Public Methods
	/**
	 * Resets the decoder and becomes ready for decoding a new request.
	 */
	public void reset()
	{
		// The temporary and output buffers are kept for reuse; only per-request state and the
		// inflaters are dropped. The streaming flag survives a reset.
		this.zlibInflater = null;
		this.gzipInflater = null;
		this.gzipDecoder = null;
		
		if (this.outputBuffer != null)
			this.outputBuffer.clear();
		
		this.encoding = null;
		this.inputStream = null;
		this.deflateDecoder = null;
	}

	public boolean isStreaming()
	{
		return this.streaming;
	}

	public void setStreaming(boolean isStreaming)
	{
		this.streaming = isStreaming;
	}

	public String getEncoding()
	{
		return this.encoding;
	}
	
	/**
	 * Sets the request encoding.
	 * @param encoding Can be 'gzip' or 'deflate'; other values are ignored.
	 */
	public void setEncoding(String encoding)
	{
		// The encoding must not be null. Any value other than gzip or deflate returns early and
		// leaves the previous state untouched.
		if (!encoding.equals("gzip") && !encoding.equals("deflate"))
			return;
		this.gzipDecoder = encoding.equals("gzip") ? new DynamicBuffer() : null;
		this.deflateDecoder = encoding.equals("deflate") ? new DynamicBuffer() : null;
		
		// The 64 KB buffers are allocated once and reused by later requests.
		if (this.tempBuffer == null)
			this.tempBuffer = new byte[65536];
		
		if (this.outputBuffer == null)
			this.outputBuffer = new DynamicBuffer(65536);
		 else
			this.outputBuffer.clear();		
		
		
		// The inflater is chosen here, so setStreaming must be called before setEncoding. Changing
		// it afterwards makes decompress use an inflater that was never created.
		if(isStreaming())
		{
			this.gzipInflater = new InflaterWrapper();
		}
		else
		{
			this.zlibInflater = new ZlibChunkInflater();
		}
		this.encoding = encoding;
	}

	/**
	 * Decompresses the specified data.
	 * @param buffer The array containing the data to decompress.
	 * @param offset The offset of the compressed data.
	 * @param size the size of the data to decompress.
	 * @return A result value indicating if all of the compressed data has been processed (all data in specified buffer), or if more data is needed before
	 * the data can be successfully decompressed.
	 */
	public boolean decompress(byte[] buffer, int offset, int size)
	{
		// Header bytes build up across calls until the header is complete. A false return means
		// "call again with more data", and the bytes already given are kept.
		if (this.gzipDecoder != null)
		{
			this.gzipDecoder.append(buffer, offset, size);
			
			int index = 0;
			byte[] content = this.gzipDecoder.toByteArray();

			if (index + 3 > content.length)
				return false;
			
			// Magic bytes 31 and 139, followed by compression method 8 (deflate), as in the gzip
			// format.
			if (content[index++] != 31 || content[index++] != (byte)139 || content[index++] != 8)
				throw new ProtocolException(102, "The GZIP header is invalid.");
			
			// Read flags
			if (index + 7 > content.length)
				return false;

			byte flags = content[index++];

			// The reserved flag bits: any of them set rejects the stream.
			if ((flags & 0xe0) != 0)
				throw new ProtocolException(102, "The GZIP header is invalid.");
			
			index += 4;
			index++;
			index++;
			
			// FEXTRA: a 2-byte little-endian length, then that many bytes. For example, low 0x10
			// and high 0x01 give 16 + 256 = 272.
			if ((flags & 4) != 0)
			{
				if (index + 2 > content.length)
					return false;
				
				byte low = content[index++];
				
				byte high = content[index++];
				
				int xlen = (low & 0xFF) + ((high & 0xFF) << 8);
				
				if (index + xlen > content.length)
					return false;

				for (int i = 0; i < xlen; i++)
					index++;
			}

			// FNAME is zero-terminated. The scan continues from where the fixed header ended.
			if ((flags & 8) != 0)
			{
				// Needs to scan for a zero character
				while (index < content.length && content[index++] != 0);

				if (index >= content.length)
					return false;
			}

			// FCOMMENT is also zero-terminated.
			if ((flags & 16) != 0)
			{
				// Needs to scan for a zero character
				while (index < content.length && content[index++] != 0);

				if (index >= content.length)
					return false;
			}

			// FHCRC: a 2-byte header checksum.
			if ((flags & 2) != 0)
			{
				// Skip CRC
				if (index + 2 > content.length)
					return false;

				index++;
				index++;
			}
			
			// Reset input data
			buffer = ArrayUtils.copyRange(content, index, content.length - index);
			offset = 0;
			size = buffer.length;
			// Clearing both decoders makes later calls skip header parsing and feed the inflater
			// directly. Clearing deflateDecoder also keeps the gzip body from being treated as
			// zlib below.
			this.gzipDecoder = null;
			this.deflateDecoder = null;
		}
		
		if (this.deflateDecoder != null)
		{
			this.deflateDecoder.append(buffer, offset, size);
			
			// With fewer than 2 bytes the zlib header cannot be checked yet; the bytes stay
			// buffered.
			if (this.deflateDecoder.size() < 2)
				return false;

			// Skip the zlib header if present
			int cmf = this.deflateDecoder.byteAt(0) & 0xff;
			int flg = this.deflateDecoder.byteAt(1) & 0xff;
			
			// CMF 0x78 with one of the four standard FLG values marks a 2-byte zlib header, which
			// is stripped. Anything else is passed through as raw deflate.
			if (cmf == 120 && (flg == 1 || flg == 94 || (flg == 156) || flg == 218))
				buffer = this.deflateDecoder.copyFrom(2);
			else
				buffer = this.deflateDecoder.toByteArray();

			offset = 0;
			size = buffer.length;
			this.deflateDecoder = null;
		}

		// Decompress data

		int inflated = 0;
		
		// The output holds only this call's data, so callers must read it before the next
		// decompress.
		this.outputBuffer.reset();

		
		if(isStreaming())
		{
			this.gzipInflater.setInput(buffer, offset, size);

			// Each pass inflates at most 64 KB into tempBuffer and repeats until no input remains.
			do
			{
				inflated = this.gzipInflater.inflate(this.tempBuffer, 0, this.tempBuffer.length);
				this.outputBuffer.append(this.tempBuffer, 0, inflated);
			}
			while (this.gzipInflater.remaining() > 0);
		}
		else
		{
			this.zlibInflater.setInput(buffer, offset, size);
			do
			{
				inflated = this.zlibInflater.inflate(this.tempBuffer, 0, this.tempBuffer.length);
				this.outputBuffer.append(this.tempBuffer, 0, inflated);			
			}
			while (this.zlibInflater.remaining() > 0);
		}

		return true;
	}

	/**
	 * Indicates the system byte array which stores the decompressed data.
	 * @return The array of bytes containing the decompressed data.
	 */
	public byte[] getOutputBytes()
	{
		// Pair this array with getOutputLength() for the number of valid bytes.
		return this.outputBuffer.getBytes();
	}

	/**
	 * Gets the length in bytes of the output buffer.
	 * @return The length in bytes of the output buffer.
	 */
	public int getOutputLength()
	{
		return this.outputBuffer.size();
	}

	/**
	 * Returns a copy of the decoder's internal output buffer.
	 * @return A copy of the decoder's internal output buffer.
	 */
	public byte[] getOutputBuffer()
	{
		return this.outputBuffer.toByteArray();
	}

	/**
	 * Indicates whether the decoder is currently processing a new set of data.
	 * @return true if the decoder is currently processing data.
	 */
	public boolean isDecoding()
	{
		return this.decoding;
	}

	/**
	 * Indicates whether the decoder is currently processing a new set of data.
	 * @param decoding Indicates whether the decoder is currently processing data.
	 */
	public void setDecoding(boolean decoding)
	{
		this.decoding = decoding;
	}

	/**
	 * Returns the input stream used to encode the request body.
	 * @return The input stream created by the last call to encodeStream().
	 */
	public InputStream getInputStream()
	{
		return this.inputStream;
	}

	/**
	 * Encodes an entire stream into a compressed byte array to transmit at one time.
	 * @param complete Internally buffered data from an initial request.
	 * @param source The input stream used by the connection to encode the request body.
	 * @param isStreamingActive Indicates whether the request contains streaming data.
	 * @return A new input stream to store the request body in memory.
	 */
	public InputStream encodeStream(byte[] complete, InputStream source, boolean isStreamingActive) throws IOException
	{
		// The stream from any earlier call is dropped before the new one is built.
		this.inputStream = null;
		if (isStreamingActive)
		{
			this.inputStream = new EncodedInputStream(complete, source);
			return this.inputStream;
		}

		// Encode the whole body in memory
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		GZIPOutputStream gzipEncoder = new GZIPOutputStream(output);
		
		// Read internal data
		if (complete != null && complete.length > 0)
			gzipEncoder.write(complete, 0, complete.length);
		
		if (source != null)
		{
			int read = 0;
			byte[] buffer = new byte[4096];
			
			// The loop stops at end of stream, when read returns -1.
			while ((read = source.read(buffer, 0, buffer.length)) > 0)
				gzipEncoder.write(buffer, 0, read);
		}
		
		// finish writes the gzip trailer, which must be done before the bytes are taken from
		// output.
		gzipEncoder.finish();
		gzipEncoder.close();

		this.inputStream = new ByteArrayInputStream(output.toByteArray());

		return this.inputStream;
	}

	/**
	 * Defaults to the streaming inflater.
	 */
	private boolean streaming = true;
	private ZlibChunkInflater zlibInflater;
	private InflaterWrapper gzipInflater;
	private DynamicBuffer gzipDecoder;
	private DynamicBuffer outputBuffer;
	private byte[] tempBuffer;
	private String encoding;
	private InputStream inputStream;
	private boolean decoding;
	private DynamicBuffer deflateDecoder;
}
