/*
 * Builds a date string from exactly three string arguments, parsed in order as year, month and day
 * integers, and passes them to DateTimeValue, whose toDateString is the result. A wrong argument
 * count or any unparsable part raises an error through ErrorFactory.
 */
package GalviZa;

/**
 * Returns a date value for a string.
 */
public class DateFunction
    extends SqlFunction
    implements ScalarFunction
{
	
  /**
   * Returns a converted value.
   *
   * @param base The year, month and day
   * @throws ConversionException 
   */
  @Override
  public String evaluate(String [] base)
      throws ConversionException
  {
  	// The count is checked before any parsing, so an array such as {"2020","5"} fails here rather
  	// than with an index error on base[2].
  	if( base.length != 3)
  	{
      throw ErrorFactory.create( StringUtils.nameOf( this), "You must set three parameters.", new Object[0]);
    }

    int year = 0;
    // Any exception from parseInt, including one for a null element, is reported as a bad year;
    // month and day follow the same pattern. No range check happens here, so "13" reaches
    // DateTimeValue as a month.
    try
    {
      year = Integer.parseInt( base[0]);
    }
    catch( Exception ex)
    {
      throw ErrorFactory.create( StringUtils.nameOf( this), "Year is not a valid value.", new Object[0]);
    }

    int month = 0;
    try
    {
      month = Integer.parseInt( base[1]);
    }
    catch( Exception ex)
    {
      throw ErrorFactory.create( StringUtils.nameOf( this), "Month is not a valid value.", new Object[0]);
    }

    int day = 0;
    try
    {
      day = Integer.parseInt( base[2]);
    }
    catch( Exception ex)
    {
      throw ErrorFactory.create( StringUtils.nameOf( this), "Day is not a valid value.", new Object[0]);
    }
    return (new DateTimeValue( year, month, day)).toDateString();
  }  
}
