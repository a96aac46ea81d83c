package GalviZa;

import java.util.Vector;

/** One row of values under their column names. */
class RowData {
    final boolean flag;
    final String[] names;
    final Vector values;
    final Object tag;

    RowData(boolean flag, String[] names, Vector values, Object tag) {
        this.flag = flag;
        this.names = names;
        this.values = values;
        this.tag = tag;
    }
}
