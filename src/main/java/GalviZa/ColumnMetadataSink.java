/*
 * Receives table metadata as a series of callbacks: one call per column with its size, type,
 * default and display flags, index flags and index columns, primary-key columns with their user
 * and access text, and free-text messages. Each column, index and key call names its table by the
 * dimDatabase and fileFsName arguments.
 */
package GalviZa;

/**
 * Destination for column metadata
 */

public interface ColumnMetadataSink extends MetadataListener {
  public void addColumn(final String dimDatabase, final String fileFsName, final int index, final String fieldFsName,
                        final long size, final String type, final String defaultValue,
                        final String acl, final String fsMaskBuffer, final boolean hide,
                        final boolean multi, final int bytesPerRow);

  public void setIndexFlags(final int nFields, final int nItems, final boolean[] indexed);

  public void addIndexColumn(final String dimDatabase, final String fileFsName, final String fieldFsName,
                             final boolean descending, final int columnIndex);

  public void addPrimaryKey(final String dimDatabase, final String fileFsName, final String fieldFsName, final String username,
                            final String acl);

  public void addMessage(final String message);
}
