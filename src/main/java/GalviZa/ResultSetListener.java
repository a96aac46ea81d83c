/*
 * Callback interface receiving entry, raw-data and detail notifications; the interface itself
 * imposes no call order.
 */
package GalviZa;

public interface ResultSetListener
{
	void onEntry(int itemCount, String itemName);

	void onData(byte[] data);

	void onDetail(int itemCode, String itemName, int dataLength, String prefix, String signature, String suffix, int flags);
}
