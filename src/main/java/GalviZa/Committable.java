package GalviZa;

/**
 * <p>
 *  Provides an interface for objects which can be commited
 * </p>
 */
public interface Committable
{
	/**
	 * Implementations signal a failed commit by throwing.
	 */
	void commit()
	 throws Exception;
}
