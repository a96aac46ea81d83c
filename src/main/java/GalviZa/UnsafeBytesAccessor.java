package GalviZa;

/**
 * <p>
 *  Provides byte read and write operations.
 * </p>
 */
class UnsafeBytesAccessor extends UnsafeAccessorBase
{
	/**
	 * Both operations pass straight to ArrayUtils and add no bounds checks of their own.
	 */
	@Override
	public void putBytes(long address, byte[] bytes, int offset, int count)
	{
		ArrayUtils.writeBytes(address, bytes, offset, count);
	} // putBytes

	@Override
	public long getLong(byte[] bytes, int offset, int length)
	{
		return ArrayUtils.readLong(bytes, offset, length);
	} // getLong
}
