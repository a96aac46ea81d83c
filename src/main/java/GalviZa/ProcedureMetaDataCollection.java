package GalviZa;

/**
 * <p>
 *  Represents a collection of procedures registered
 *  in a given catalog.
 * </p>
 */
public class ProcedureMetaDataCollection extends MetaDataCollectionBase
{
	// ================================================
	// Constructor
	// ================================================

	/**
	 * <p>
	 *  Initializes a new instance of the ProcedureMetaDataCollection
	 *  class with a set of procedures.
	 * </p>
	 *
	 * @param procedures An array of procedures to include
	 *                   in this instance.
	 */
	public ProcedureMetaDataCollection(
	 ProcedureMetaData[] procedures)
	{
		// Every item passed here is a ProcedureMetaData, which the casts in the accessors below
		// rely on.
		super(procedures);
	} // ProcedureMetaDataCollection

	/**
	 * <p>
	 *  Initializes a new instance of the ProcedureMetaDataCollection
	 *  class with an empty list of procedures.
	 * </p>
	 */
	public ProcedureMetaDataCollection()
	{
		// Starts with no items, so getProcedures returns a zero-length array.
		super(new ProcedureMetaData[]{});
	} // ProcedureMetaDataCollection

	// ================================================
	// Public methods
	// ================================================

	public String getCatalogName(int index)
	 throws ConversionException
	{
		// The index goes straight to getItem, so range handling is the base class's.
		return ((ProcedureMetaData)getItem(index)).getCatalogName();
	} // getCatalogName

	public String getSchemaName(int index)
	 throws ConversionException
	{
		return ((ProcedureMetaData)getItem(index)).getSchemaName();
	} // getSchemaName

	public String getProcedureName(int index)
	 throws ConversionException
	{
		return ((ProcedureMetaData)getItem(index)).getProcedureName();
	} // getProcedureName

	public ProcedureMetaData[] getProcedures()
	{
		// Returns a new array holding the same item references. Reordering or replacing its
		// elements does not change the collection.
		return items.toArray(new ProcedureMetaData[items.size()]);
	} // getProcedures

	@Override
	public String getAttribute(int index, String name)
	 throws ConversionException
	{
		return ((ProcedureMetaData)getItem(index)).getAttribute(name);
	} // getAttribute

	@Override
	public String getAttributeByName(String name, String attributeName)
	 throws ConversionException
	{
		return ((ProcedureMetaData)getItemByName(name)).getAttribute(attributeName);
	} // getAttributeByName

	// ============================================================
	// Protected methods
	// ============================================================

	protected String getAttribute(ProcedureMetaData procedure, String name)
	{
		// Attribute names are matched without regard to case.
		if (StringUtils.equalsIgnoreCase("CatalogName", name))
		{
			return procedure.getCatalogName();
		} // if
		else if (StringUtils.equalsIgnoreCase("SchemaName", name))
		{
			return procedure.getSchemaName();
		} // else if
		else if (StringUtils.equalsIgnoreCase("ProcedureName", name))
		{
			return procedure.getProcedureName();
		} // else if
		else if (StringUtils.equalsIgnoreCase("ProcedureType", name))
		{
			return procedure.getProcedureType();
		} // else if
		else
		{
			// An unknown attribute name falls back to the procedure name instead of failing.
			return procedure.getProcedureName();
		} // else

	} // getAttribute

	// ================================================
	// Public methods
	// ================================================

	/**
	 * <p>
	 *  Compares two ProcedureMetaData instances, and returns an
	 *  integer that indicates whether the first instance precedes,
	 *  follows, or occurs in the same position in the sort order
	 * </p>
	 *
	 * @param procedure1 The first procedure to compare.
	 * @param procedure2 The second procedure to compare.
	 *
	 * @return A signed number indicating the relative values
	 *         procedure1 and procedure2.
	 */
	public int compareProcedures(ProcedureMetaData procedure1, ProcedureMetaData procedure2)
	{

		// Compare Nulls
		if (procedure1 != null)
		{
			// A null procedure sorts before any non-null one, and two nulls compare equal.
			if (procedure2 == null)
			{
				return 1;
			} // if
		} // if
		else
		{
			if (procedure2 != null)
			{
				return -1;
			} // if
			else
			{
				return 0;
			} // else
		} // else

		// Compare Names
		int result = compareStrings(procedure1.getCatalogName(), procedure2.getCatalogName());
		// The first non-zero result decides. Catalog outranks schema, and schema outranks
		// procedure name; for example, catalogs "A" and "B" order the pair whatever their names.
		if (result != 0)
		{
			return result;
		} // if
		else
		{

			result = compareStrings(procedure1.getSchemaName(), procedure2.getSchemaName());
			if (result != 0)
			{
				return result;
			} // if
			else
			{

				result = compareStrings(procedure1.getProcedureName(), procedure2.getProcedureName());
				return result;

			} // else

		} // else

	} // compareProcedures

	// ================================================
	// Protected methods
	// ================================================

	/**
	 * <p>
	 *  Returns the name of the specified procedure.
	 * </p>
	 *
	 * @param item The object instance.
	 *
	 * @return The name of the object.
	 */
	protected String nameOf(ProcedureMetaData item)
	{
		// Only the procedure name is returned. Catalog and schema play no part in the name.
		return item.getProcedureName();
	} // nameOf

	// ================================================
	// Protected methods
	// ================================================

	/**
	 * <p>
	 *  Throws an exception that indicates that the specified
	 *  index is invalid.
	 * </p>
	 *
	 * @param index The invalid index.
	 *
	 * @throws ConversionException The specified index is not valid.
	 */
	@Override
	protected void throwInvalidIndex(int index)
	 throws ConversionException
	{
		// The message includes the rejected index.
		throw new ConversionException("SqlException", ErrorFactory.format("Invalid procedure index [{0}].", Integer.valueOf(index)));
	} // throwInvalidIndex

	/**
	 * <p>
	 *  Throws an exception that indicates that the specified name
	 *  is not valid.
	 * </p>
	 *
	 * @param name The invalid name.
	 *
	 * @throws ConversionException The specified name is not valid.
	 */
	@Override
	protected void throwInvalidName(String name)
	 throws ConversionException
	{
		throw new ConversionException("SqlException", ErrorFactory.format("Invalid procedure name '{0}'", new Object[]{name}));
	} // throwInvalidName

	// ================================================
	// Protected methods
	// ================================================

	/**
	 * <p>
	 *  Returns a value that indicates whether the specified
	 *  procedure object matches a filter expression.
	 * </p>
	 *
	 * @param procedure      The procedure to test.
	 * @param filterOperator The operator used in the filter expression.
	 * @param filterAttribute  The name of the attribute used in the filter expression.
	 * @param filterValue    The value used in the filter expression.
	 *
	 * @return true if the procedure matches the filter; otherwise false.
	 */
	protected boolean matchesFilter(ProcedureMetaData procedure, int filterOperator, String filterAttribute, String filterValue)
	{

		// Initialize
		boolean result = false;

		// Check for Procedures only filter
		if (filterOperator == 1001)
		{
			// Operator 1001 keeps only items whose isFunction is false. The filter attribute and
			// value are ignored for this operator.
			result = !procedure.isFunction();
		} // if
		else
		{
			result = super.matchesFilter(procedure, filterOperator, filterAttribute, filterValue);
		} // else

		// Return result
		return result;

	} // matchesFilter

	// ================================================
	// Overridden methods
	// ================================================

	@Override
	protected boolean matchesFilter(Object item, int filterOperator, String filterAttribute, String filterValue)
	{
		// Bridges the untyped base call. An item of any other type throws ClassCastException.
		return matchesFilter((ProcedureMetaData)item, filterOperator, filterAttribute, filterValue);
	} // matchesFilter

	@Override
	@SuppressWarnings("RedundantThrows")
	protected String getAttribute(Object item, String name)
	{
		return getAttribute((ProcedureMetaData)item, name);
	} // getAttribute

	@Override
	@SuppressWarnings("RedundantThrows")
	protected String nameOf(Object item)
	{
		return nameOf((ProcedureMetaData)item);
	} // nameOf

	@Override
	public int compare(Object item1, Object item2)
	{
		// Null items are allowed here; compareProcedures orders them first.
		return compareProcedures((ProcedureMetaData)item1, (ProcedureMetaData)item2);
	} // compare
}
