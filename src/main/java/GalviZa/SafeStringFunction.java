package GalviZa;

/**
 * Returns the safe value of the argument.
 */
public class SafeStringFunction
    extends SqlFunction
    implements ScalarFunction
{

  /**
   * Returns the safe value of a string.
   *
   * @param value The string to convert.
   * @return The safe value or empty string.
   */
  @Override
  public String evaluate(String value, String [] args)
      throws ConversionException
  {
    String result = "";

    if (!StringUtils.isNullOrEmpty(value))
    {
      result = StringUtils.toSafeString(value);
    }

    return result;
  }
}
