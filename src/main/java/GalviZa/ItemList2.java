package GalviZa;

/**
 * Specialized list for Item values
 *
 */
class ItemList2 extends TypedList {

    ItemList2() {
        super();
    }

    /**
     * Gets the Item at the specified index.
     *
     * @param index
     *            the index of the item.
     */
    public Item getItem(int index) {
        // Throws ClassCastException when the stored item is not an Item.
        return (Item) items.get(index);
    }
}
