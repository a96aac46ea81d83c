package GalviZa;

import java.sql.Types;

public class TrimFunction extends SqlFunction {

  /**
   * Mode 'LEADING'
   */
  private static int leadingMode = 0;

  /**
   * Mode 'TRAILING'
   */
  private static int trailingMode = 1;

  /**
   * Mode 'BOTH'
   */
  private static int bothMode = 2;

  public TrimFunction() {
    super("TRIM", Types.VARCHAR, 1, 3);
  }

  /**
   * Implementation of the SQL function TRIM. It executes the operation and
   * then returns return value.
   *
   * @param pCtx Context
   * @param pArgs Arguments
   * @return Result Object
   * @throws Exception if operation failed
   */
  @Override
  public Object evaluate(EvaluationContext pCtx, Object[] pArgs) throws Exception {
    checkArguments(pArgs);
    int trimMode;
    // The first argument is always the mode. Anything other than LEADING, TRAILING or BOTH,
    // compared case-insensitively, raises an error.
    String mode = converter.toStringValue(pArgs[0], null);
    String trimString = " ";
    String trimSource = null;

    if (StringUtils.equalsIgnoreCase("LEADING", mode)) {
      trimMode = leadingMode;
    } else
      if (StringUtils.equalsIgnoreCase("TRAILING", mode)) {
        trimMode = trailingMode;
      } else
        if (StringUtils.equalsIgnoreCase("BOTH", mode)) {
          trimMode = bothMode;
        } else {
          throw ErrorFactory.create("Function",
              ErrorFactory
                  .create("The first parameter of function TRIM is invalid. The possible values are 'LEADING', 'TRAILING' or 'BOTH'."),
              new Object[0]);
        }
    // With two arguments the second is the source and the trim set stays a single space. With
    // three, the second is the trim set and the third the source.
    if (pArgs.length == 2) {
      trimSource = converter.toStringValue(pArgs[1], null);
    } else if (pArgs.length == 3) {
      trimString = converter.toStringValue(pArgs[1], null);
      trimSource = converter.toStringValue(pArgs[2], null);
    }
    // An empty source, including the null left when only the mode is passed, yields an empty
    // string.
    if (StringUtils.isNullOrEmpty(trimSource)) {
      return "";
    }
    if (trimMode == leadingMode) {
      // A trim set that converts to null falls back to a single space.
      return (trimString == null) ? trimLeading(" ", trimSource) : trimLeading(trimString, trimSource);
    } else if (trimMode == trailingMode) {
      return (trimString == null) ? trimTrailing(" ", trimSource) : trimTrailing(trimString, trimSource);
    } else {
      return (trimString == null) ? trimBothEnds(" ", trimSource) : trimBothEnds(trimString, trimSource);
    }
  }

  /**
   * Trims characters at both ends of a string
   *
   * @param trimString characters which will be removed at both ends
   * @param trimSource string to be trimmed
   * @return resultant string
   */
  private static String trimBothEnds(String trimString, String trimSource) {
    // trimString is a set of characters, not a substring. Any end character found in the set is
    // removed, repeatedly. Example: set "xy" and source "xyaxyx" give "a".
    char[] trimArray = trimString.toCharArray();
    int start = 0;
    int end = trimSource.length();
    boolean repeat = true;

    // Stops at the first character not in the set, or when the whole source has been consumed.
    while (start < end && repeat) {
      repeat = false;
      for (int i = 0; i < trimArray.length; i++) {
        if (trimSource.charAt(start) == trimArray[i]) {
          repeat = true;
          start++;
          break;
        }
      }
    }
    repeat = true;
    // The trailing loop never passes start, so a source made only of set characters gives "". An
    // empty set removes nothing.
    while (end > start && repeat) {
      repeat = false;
      for (int i = 0; i < trimArray.length; i++) {
        if (trimSource.charAt(end - 1) == trimArray[i]) {
          repeat = true;
          end--;
          break;
        }
      }
      if (!repeat) {
        break;
      }
    }
    // Returns the same String instance when nothing was removed.
    if (start <= 0 && end >= trimSource.length()) {
      return trimSource;
    } else {
      return trimSource.substring(start, end);
    }
  }

  /**
   * Trims characters from the beginning of a string
   *
   * @param trimString characters which will be removed at the beginning
   * @param trimSource string to be trimmed
   * @return resultant string
   */
  private static String trimLeading(String trimString, String trimSource) {
    // Removes leading characters that appear anywhere in trimString. Example: set "ab" and source
    // "babc" give "c". An empty set leaves the source unchanged.
    char[] trimArray = trimString.toCharArray();
    int start = 0;
    int end = trimSource.length();

    boolean repeat = true;
    while (start < end && repeat) {
      repeat = false;
      for (int i = 0; i < trimArray.length; i++) {
        if (trimSource.charAt(start) == trimArray[i]) {
          repeat = true;
          start++;
          break;
        }
      }
    }
    // start is greater than 0 only when something was removed.
    if (start > 0) {
      return trimSource.substring(start, end);
    } else {
      return trimSource;
    }
  }

  /**
   * Trims characters from the end of a string
   *
   * @param trimString characters which will be removed at the end
   * @param trimSource string to be trimmed
   * @return resultant string
   */
  private static String trimTrailing(String trimString, String trimSource) {
    // Removes trailing characters that appear anywhere in trimString. Example: set "0" and source
    // "1200" give "12".
    char[] trimArray = trimString.toCharArray();
    int start = 0;
    int end = trimSource.length();

    boolean repeat = true;
    while (end > start && repeat) {
      repeat = false;
      for (int i = 0; i < trimArray.length; i++) {
        if (trimSource.charAt(end - 1) == trimArray[i]) {
          repeat = true;
          end--;
          break;
        }
      }
    }
    // Returns the original instance when no trailing character matched.
    if (end < trimSource.length()) {
      return trimSource.substring(start, end);
    } else {
      return trimSource;
    }
  }
}
