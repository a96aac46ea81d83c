package GalviZa;

/**
 * API for retrieving sequential rows from a query execution.
 */

public interface ResultCursor {
  /**
   * Fetches the row identified by n.
   */
  public Row getRow(int n) throws ConversionException;

  /**
   * Ends use of the cursor. Failures surface as ConversionException.
   */
  public void close() throws ConversionException;
}
