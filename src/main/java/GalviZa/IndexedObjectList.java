package GalviZa;

/**
 * Indexed list of objects.
 */
class IndexedObjectList extends ObjectListBase {
	
	public ListItem getItem(int i) {
		// Casts the stored element, so a non-ListItem element throws ClassCastException.
		return (ListItem) items.get(i);
	}
}
