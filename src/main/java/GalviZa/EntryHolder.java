package GalviZa;

import java.util.Vector;

/**
 * <p>
 *  Holds an entry definition together with its parent,
 *  index and label.
 * </p>
 */
@SuppressWarnings({"WeakerAccess", "CloneDoesntDeclareCloneNotSupportedException"})
public class EntryHolder extends EntryBase
{

	// ================================================
	// Private instance members
	// ================================================

	private int start  = 0;

	private int end    = 0;

	private int offset = 0;

	private int length = 0;

	public  int index  = -1;

	protected EntryDefinition entry = null;

	private   EntryDefinition parent = null;

	/**
	 * <p>
	 *  false when the holder has a label.
	 * </p>
	 */
	public boolean enabled = true;

	private String label = "";

	private Vector children = new java.util.Vector();

	// ================================================
	// Constructor
	// ================================================

	/**
	 * <p>
	 *  Default Constructor
	 * </p>
	 */
	public EntryHolder()
	{
		// Defaults are a null entry, a null parent, index -1 and an empty label.
		this(null, null, -1, "");
	} // EntryHolder

	/**
	 * <p>
	 *  Constructor that accepts the entry, its parent, an index
	 *  and a label.
	 * </p>
     *
     * @param entry The entry definition inside this holder
     * @param parent The parent entry definition to this holder
     * @param index The index of this holder
     * @param label The label of the holder, or an empty string
	 */
	public EntryHolder(EntryDefinition entry, EntryDefinition parent, int index, String label)
	{

		if (entry == null)
		{
			// A null entry is replaced by a placeholder definition under the given parent, so the
			// constructor never leaves entry null.
			entry = new EntryDefinition(parent, "", "entry", "", "entry", new java.util.Vector(), new java.util.Vector(), -1, -1);
		} // if

		this.entry = entry;
		this.parent = parent;
		this.index = index;
		// The label must not be null, or length() throws. A non-empty label sets enabled to false.
		if (label.length() > 0)
		{
			this.enabled = false;
		} // if
		this.label = label;

	} // EntryHolder

	// ================================================
	// Public methods
	// ================================================

	public EntryDefinition getEntry()
	{
		return entry;
	} // getEntry

	/**
	 * <p>
	 *  Creates a shallow copy of this holder.
	 * </p>
     *
     * @return The cloned object.
	 */
	@Override
	public Object clone()
	 throws CloneNotSupportedException
	{

		return super.clone();

	} // clone
}
