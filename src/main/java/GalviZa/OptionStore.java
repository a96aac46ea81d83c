package GalviZa;

/**
 * Defines an interface for a container that stores a set of options.
 */
public interface OptionStore
{
	/**
	 * Removes all options from the container.
	 */
	public void clear();
	
	/**
	 * Gets the specified option.
	 * @param key The option to get.
	 * @return The value of the specified option.
	 */
	public Object getOption(DriverOption key);
}
