/*
 * Extends ColumnMetadataSink with callbacks that receive per-column flags, a column's full catalog
 * description, and tables with a type code.
 */
package GalviZa;

public interface ColumnMetadataSink2 extends ColumnMetadataSink
{
    
    public void addFlags(int columnIndex, int columnFlags, boolean [] customTypes);

    public void addColumn(String catalog, String schema, String table, int columnType,
                          String columnName, long columnSize, String typeName);

    public void addTable(String catalog, String schema, String table, int tableType);
}
