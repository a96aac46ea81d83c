package GalviZa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A list of metadata items, read by index or by name, sorted by the subclass's order and filtered
 * on an attribute's pattern.
 */
abstract class MetaDataCollectionBase implements Comparator<Object> {
    protected final List<Object> items;

    MetaDataCollectionBase(Object[] items) {
        this.items = new ArrayList<Object>(Arrays.asList(items));
    }

    public Object getItem(int index) throws ConversionException {
        if (index < 0 || index >= items.size()) {
            throwInvalidIndex(index);
        }
        return items.get(index);
    }

    /** The first item whose name equals name, ignoring case. */
    public Object getItemByName(String name) throws ConversionException {
        for (Object item : items) {
            if (StringUtils.equalsIgnoreCase(nameOf(item), name)) {
                return item;
            }
        }
        throwInvalidName(name);
        return null;
    }

    public abstract String getAttribute(int index, String name) throws ConversionException;

    public abstract String getAttributeByName(String name, String attributeName) throws ConversionException;

    protected abstract String getAttribute(Object item, String name);

    protected abstract String nameOf(Object item);

    protected abstract void throwInvalidIndex(int index) throws ConversionException;

    protected abstract void throwInvalidName(String name) throws ConversionException;

    /** The attribute's value matches the value's pattern ('*' '%' any run, '?' '_' one character). */
    protected boolean matchesFilter(Object item, int filterOperator, String filterAttribute, String filterValue) {
        return StringUtils.matchesPattern(getAttribute(item, filterAttribute), filterValue);
    }

    /** Null first, then ignoring case. */
    protected int compareStrings(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareToIgnoreCase(b);
    }

    public void sort() {
        items.sort(this);
    }

    /** Keeps the items that match the filter. */
    public void filter(int filterOperator, String filterAttribute, String filterValue) {
        items.removeIf(item -> !matchesFilter(item, filterOperator, filterAttribute, filterValue));
    }
}
