package GalviZa;

/**
 * <p>
 *  Represents a list of document items.
 * </p>
 */
class ItemList extends TypedList
{
	public Item getItem(int index)
	{
		// The cast expects every list element to be an Item; anything else throws
		// ClassCastException.
		return (Item)items.get(index);
	} // getItem
}
