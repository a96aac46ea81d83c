/*
 * Compares two catalog records by the normalized text under one key, ColumnName unless another is
 * given, optionally ignoring case, so sorting orders records by that value.
 */
package GalviZa;

import java.util.Comparator;

/** Orders catalog records by their ColumnName. */
class ColumnOrder implements Comparator<NamedValueSink> {
    private final String key;
    private final boolean ignoreCase;

    ColumnOrder(boolean ignoreCase) {
        this("ColumnName", ignoreCase);
    }

    ColumnOrder(String key, boolean ignoreCase) {
        this.key = key;
        this.ignoreCase = ignoreCase;
    }

    @Override
    public int compare(NamedValueSink a, NamedValueSink b) {
        String x = StringUtils.normalize(a.get(key)), y = StringUtils.normalize(b.get(key));
        return ignoreCase ? x.compareToIgnoreCase(y) : x.compareTo(y);
    }
}
