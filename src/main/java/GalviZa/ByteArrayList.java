/*
 * List of byte arrays built on TypedList, where getBlock casts the item at an index back to
 * byte[].
 */
package GalviZa;

class ByteArrayList extends TypedList {
    public byte[] getBlock(int index) {
        return (byte[]) items.get(index);
    }
}
