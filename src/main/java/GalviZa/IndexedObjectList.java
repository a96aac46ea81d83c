package GalviZa;

/**
 * Indexed list of objects.
 */
class IndexedObjectList extends TypedList {
	
	public Item getItem(int i) {
		// Casts the stored element, so a non-Item element throws ClassCastException.
		return (Item) items.get(i);
	}
}
