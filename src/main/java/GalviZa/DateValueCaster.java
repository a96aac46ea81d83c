package GalviZa;

import java.sql.Date;

class DateValueCaster
    implements ValueCaster
{

  /**
   * Converts an object to a column specific value
   *
   * @param value
   * @param readInfo
   *
   * @return the formatted date, or null for a null value
   *
   * @throws java.lang.Exception
   */
  @Override
  public Object cast( Object value, QueryInfo readInfo)
      throws java.lang.Exception
  {
    if (value == null)
    {
      return null;

    }
    String format = "yyyy-MM-dd";
    if (!StringUtils.isNullOrEmpty(readInfo.dateFormat))
    {
      format = readInfo.dateFormat;
    }

    if (value instanceof Date)
    {
      return (new DateTimeValue(
          ( (Date) value).getTime())).format(format,
                                                   readInfo.timeZone);
    }
    else if (value instanceof DateTimeValue)
    {
      return ( (DateTimeValue) value).format(format,
                                                   readInfo.timeZone);
    }
    else
    {
      throw new ConversionException("DateValueCast", "The column type() is not " +
                                             "the same as the object type(" +
                                             value.getClass().getName() + ")");
    }
  }
}
