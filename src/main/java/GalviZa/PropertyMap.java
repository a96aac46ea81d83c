package GalviZa;

import java.util.Hashtable;

/**
 * The property map uses a hashtable as its data-store.
 *
 *
 */
public class PropertyMap
{
  /**
   * @serial The hashtable containing all of the property values stored by the
   * map.
   */
  private Hashtable<DriverOption, Object> values = new Hashtable<DriverOption, Object>();

 /**
  * This method is used to apply a property to this map. If the property
  * value is already defined the property is not reset.
  * @param key the property key
  * @param val the value
  */
  public PropertyMap set(DriverOption key, Object val)
  {
    putIfAbsent( key, val);
    return this;
  }

  /**
   * This method is used to return the boolean value for a named property.
   *
   * @param pname the property key
   */
  public boolean getBoolean(DriverOption pname)
  {
    return getBoolean(pname, false);
  }

  /**
   * This method is used to return the boolean value for a named property.
   * @param pname the property key
   * @param defaultValue a boolean value.
   */
  public boolean getBoolean(DriverOption pname, boolean defaultValue)
  {
    Object value = lookup(pname);
    return (value instanceof Boolean ? ((Boolean) value).booleanValue() : defaultValue);
  }

  //=========================================================================
  // Utilities method

  /**
   * Creates the options object for this map.
   *
   * @return the options built from this map.
   */
  public PropertyOptions toOptions()
  {
    return new PropertyOptions(this);
  }

  //=========================================================================
  // Implementation method

  /**
   * This method is used to add a property unless it is already set.
   */
  private void putIfAbsent(DriverOption key, Object value)
  {
    if(!values.containsKey(key))
    {
      values.put(key, value);
    }
  }

  /**
   * This method is used to test and retrieve a property.
   */
  private Object lookup(DriverOption key)
  {
    return values.containsKey(key) ? values.get(key) : null;
  }
}
