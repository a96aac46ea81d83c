/*
 * Contract for a value container: read, replace, emptiness test, comparison, rank and size.
 */
package GalviZa;

public interface ValueHolder {

   Object getValue();

   void setValue(Object value);

   boolean isEmpty();

   int compareWith(ValueHolder other, CompareOptions options);

   int getRank();

   int getSize();
}
