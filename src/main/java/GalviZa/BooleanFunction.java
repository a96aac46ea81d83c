/*
 * Parses the value and the first parameter with StringUtils.toBoolean, defaulting to false, and
 * turns any parse exception into "false", so the result is "true" only when both parse as true.
 */
package GalviZa;

// Returns "true" when both the value and the first parameter are true, otherwise "false".
public class BooleanFunction extends SqlFunction implements ScalarFunction {

  @Override
  public String evaluate(String value, String[] parameters) throws EvaluationException {

    // Parameters after the first are ignored, but an empty array raises an error instead of
    // returning "false".
    if (parameters.length < 1) {
      throw new EvaluationException(StringUtils.nameOf(this), "You must provide one parameter.");
    }

    try {
      if (!StringUtils.toBoolean(value, false)) {
        return "false";
      }
    }
    catch (Exception e) {
      return "false";
    }

    try {
      if (StringUtils.toBoolean(parameters[0], false)) {
        return "true";
      }
      else {
        return "false";
      }
    }
    catch (Exception e) {
      return "false";
    }
  }
}
