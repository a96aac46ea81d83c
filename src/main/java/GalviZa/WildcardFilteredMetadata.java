package GalviZa;

/**
 * A Filtered Metadata object contains helper methods for querying database
 * metadata.
 *
 */
class WildcardFilteredMetadata
      extends FilteredMetadata
{
  /**
   * @serial Use to implement the supported metadata type
   */
  private int filterType;

  /**
   * @serial The pattern filter for LIKE
   */
  private PatternFilter nameFilter;

	/**
	 * Creates a new executor.
	 *
	 * @param cx the context to use
	 * @param stmtType the type of Metadata statement to exeucte
	 * @param opts the options to use when creating the result set
	 * @throws java.lang.Exception
	 */
	public WildcardFilteredMetadata(ExecutionContext cx, int stmtType, MetadataOptions opts)
      throws java.lang.Exception
	{
    super(cx, stmtType, opts);
    this.filterType = OptionUtil.getFilterType(opts);
	}

	/**
	 *	Returns true when the current predicate includes tables
	 */
	private boolean includesTables()
  {
  	return this.filterType == 1 || this.filterType == 0;
  }

	/**
	 *	Returns true when the current predicate includes procedures
	 */
	private boolean includesProcedures()
  {
  	return this.filterType == 2 || this.filterType == 0;
  }

	/**
	 * Find the first matching pattern
   *
   * @param element The text value to compare
   *
   */
	private String findMatchingPattern( String element)
  {
    for( int i = 0; i < nameFilter.size(); i++)
    {
      if( StringUtils.matchesPattern( element, nameFilter.getPattern( i)))
      {
        return nameFilter.getName( i);
      }
    }
   	return null;
  }


	/**
	 * Convert an empty or missing pattern into a valid one.
	 */
	@Override
	protected String defaultPattern( String element)
  {
  	return StringUtils.isNullOrEmpty( element) ? "/*/*" : element;
  }

	/**
	 * Clears the pattern filter when the flag is set.
   *
   * @param next flag indicating the filter should be cleared
   * @throws Exception
	 */
	@Override
	protected void reset(boolean next) throws java.lang.Exception
  {
    if( next)
    {
      nameFilter = null;
    }
  }


	/**
	 * Tests the qualified name against the pattern filter.
   *
   * @param user The user name for authentication
   * @param level The privilege level to test for
   *
   * @return Boolean true when the privege should be included.
	 */
	@Override
	protected boolean isIncluded( String user, int level)
  {
    return nameFilter != null && nameFilter.matches( qualifiedName( user, level, true));
  }

	/**
	 * Returns the sub pattern when the name matches.
   *
   * @param oid The name or ID as string
   * @return The sub pattern.
	 */
	@Override
	protected String getSubPattern( String oid)
      throws java.lang.Exception
  {
    return nameFilter.matches( oid) ? nameFilter.getRemainder() : null;
  }

	/**
	 * Returns the number of pattern parts.
	 */
	@Override
	protected int getPatternPartCount()
  {
    return nameFilter.getPartCount();
  }

	/**
	 * Returns a pattern part.
   *
   * @param index The pattern to return
   *
	 */
	@Override
	protected String getPatternPart( int index)
  {
    return nameFilter.getPart( index);
  }

	/**
	 * Reset the pattern for the schema.
   *
   * @param pattern The pattern to use
   * @param columnName The name of the database
	 */
	@Override
	protected boolean[] applyPattern( String pattern, String columnName)
  {
    nameFilter = new PatternFilter();
    nameFilter.setIgnoreCase( true);
    nameFilter.setPattern( pattern);
    nameFilter.compile();
    boolean [] remaining = new boolean[2];
    remaining[0] = !columnName.trim().endsWith( "]");
    remaining[1] = false;
    return remaining;
  }


	/**
	 * Returns the system database matching name.
   *
   * @param start They starting pattern of the name
   *
   * @return The database name matching the starting pattern.
	 */
	@Override
	protected String findDatabase(String start)
  {
    if( nameFilter == null)
    {
      return null;
    }

    String name = null;
    if( includesTables())
    {
	    name = findMatchingPattern( start);
    }
    if(( StringUtils.isNullOrEmpty( name)) && includesProcedures())
    {
	    name = super.findDatabase( start);
    }
    return name;
  }
}
