package GalviZa;

/**
 * Specialized list for Boolean values
 *
 */
class BooleanList extends TypedList {

    BooleanList() {
        super();
    }

    /**
     * Gets the boolean value at the specified index.
     *
     * @param index
     *            the index of the value.
     */
    public boolean getBoolean(int index) {
        // Unboxing throws NullPointerException for a null item and ClassCastException for a
        // non-Boolean one.
        return (Boolean) items.get(index);
    }
}
