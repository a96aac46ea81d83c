package GalviZa;

import java.util.ArrayList;
import java.util.Comparator;

/** Compares values that are known by a key; the keys are the ones it was built with. */
abstract class KeyedComparator implements Comparator<Object> {
    protected final ArrayList<String> keys = new ArrayList<String>();

    KeyedComparator(String[] keys) {
        java.util.Collections.addAll(this.keys, keys);
    }

    /** The key of a value. */
    protected abstract String toKey(Object v);
}
