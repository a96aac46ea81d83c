/*
 * Sort order of a key: Asc or Desc.
 */
package GalviZa;

public enum SortDirection {
	Asc,
	Desc
}
