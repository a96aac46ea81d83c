/*
 * Scalar function that returns the absolute value of the argument parsed as a double (with 0.0 as
 * the fallback), formatted as text; params are unused.
 */
package GalviZa;

public class AbsFunction extends SqlFunction implements ScalarFunction {
   @Override
   public String evaluate(String data, String[] params) throws ConversionException {
      double dvalue = StringUtils.parseDouble(data, 0.0D);
      return StringUtils.formatDouble(Math.abs(dvalue));
   }
}
