package GalviZa;

/**
 * Encrypts a range of an array in place, block by block (ECB), once. The bytes from paddingOffset
 * to the end of the range are zeroed first. The subclass keys itself and runs the rounds on block.
 */
abstract class BlockCipherBase {
    protected final byte[] data;
    protected final byte[] block;
    protected final int stride;
    protected final int offset;
    protected final int length;
    protected final int paddingOffset;
    protected boolean keyed;
    protected boolean active;

    BlockCipherBase(byte[] data, int blockSize, int stride, int offset, int length, int paddingOffset) {
        this.data = data;
        this.block = new byte[blockSize];
        this.stride = stride;
        this.offset = offset;
        this.length = length;
        this.paddingOffset = paddingOffset;
    }

    protected abstract void applyRounds() throws Exception;

    public byte[] process() throws Exception {
        if (!keyed || !active)
            return data;
        for (int i = paddingOffset; i < offset + length; i++)
            data[i] = 0;
        for (int i = offset; i + block.length <= offset + length; i += stride) {
            System.arraycopy(data, i, block, 0, block.length);
            applyRounds();
            System.arraycopy(block, 0, data, i, block.length);
        }
        active = false;
        return data;
    }
}
