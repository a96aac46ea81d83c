package GalviZa;

/** Raw byte access to native memory and arrays. */
abstract class UnsafeAccessorBase {
    public abstract void putBytes(long address, byte[] bytes, int offset, int count);

    public abstract long getLong(byte[] bytes, int offset, int length);
}
