/*
 * Decodes the body as consecutive items created by newItem, until length bytes from the start have
 * been used, then hands the rest to decodeRemaining.
 */
package GalviZa;

import java.util.ArrayList;
import java.util.List;

/** A SEQUENCE OF elements that the subclass creates for decoding. */
abstract class SequenceBase extends AsnObject {
    List<AsnObject> items = new ArrayList<>();

    protected abstract AsnObject newItem();

    @Override
    protected int decodeBody(byte[] b, int i) {
        items.clear();
        int limit = i + length;
        while (i < limit) {
            AsnObject item = newItem();
            int j = item.decode(b, i);
            // A failed item stops decoding at once and returns its end index; items then holds
            // only the items decoded before it.
            if (!item.decoded)
                return j;
            items.add(item);
            i = j;
        }
        return decodeRemaining(b, i);
    }
}
