/*
 * Abstract subtype of TableSpec that declares no members of its own.
 */
package GalviZa;

public abstract class AbstractTableSpec extends TableSpec {

}
