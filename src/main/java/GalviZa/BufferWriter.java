package GalviZa;

/**
 * <p>
 *  A fixed-size buffer to which data is appended.
 * </p>
 */
public class BufferWriter
{
	private byte[] buffer;
	private int position;
	private BufferOwner owner;

	public BufferWriter(int capacity, BufferOwner owner)
	{
		this.buffer = new byte[capacity];
		this.position = 0;
		this.owner = owner;
	} // BufferWriter

	public byte[] getBuffer()
	{
		// Returns the internal array, including unused bytes past the current position.
		return buffer;
	} // getBuffer

	public int getPosition()
	{
		return position;
	} // getPosition

	public int getCapacity()
	{
		return buffer.length;
	} // getCapacity

	public void write(byte[] src, int offset, int length)
	 throws Exception
	{
		// Capacity never grows. An overflowing write throws before copying, leaving the buffer and
		// position unchanged; for example, capacity 10, position 8 and length 3 fails.
		if ((getPosition() + length) > getCapacity())
		{
			throw new Exception("Buffer size is not enough.");
		} // if

		System.arraycopy(src, offset, buffer, position, length);
		position += length;
	} // write

}
