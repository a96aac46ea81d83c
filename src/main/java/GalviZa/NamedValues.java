/*
 * Pairs a name with an array of string values; getValues returns the stored array itself, not a
 * copy.
 */
package GalviZa;

/**
 * An attribute with multiple values
 */

public class NamedValues {
  private String name;
  private String[] values;

  public NamedValues(String name, String[] values) {
    this.name = name;
    this.values = values;
  }

  public String getName() {
    return name;
  }

  public String[] getValues() {
    return values;
  }
}
