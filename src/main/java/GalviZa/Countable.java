package GalviZa;

/**
 * The interface is used to indicate that the object is countable, i.e.
 * implements the method count().
 */
public interface Countable {
    /**
     * Returns an integer value that represents the number of elements in the 
     * current object.
     *
     * @return The method returns the count of the elements.
     */
    public int count();
}
