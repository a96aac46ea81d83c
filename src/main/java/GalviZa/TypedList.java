package GalviZa;

import java.util.ArrayList;

/** The base of the typed lists: the items, read back by each list with its own type. */
class TypedList {
    protected final ArrayList<Object> items = new ArrayList<Object>();
}
