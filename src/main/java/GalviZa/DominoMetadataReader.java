/*
 * Builds column catalog records for tables that come from views. It maps view names to table names
 * from the connection's table list, groups view-column rows by view, and writes one record per
 * column through records. Views are handled in sorted order, and each gets an @unid key column
 * followed by its other columns. When expandArrays is set, array-valued columns are deferred and
 * each becomes a child table keyed by @unid and @offset that references its parent's key. A fixed
 * Attachments table is written last. Every record is finished by writeCatalogFields.
 */
package GalviZa;

import java.util.ArrayList;
import java.util.HashMap;

public class DominoMetadataReader extends FormulaQuoting implements SchemaReader {
    private ValueLookup logger;
    /**
     * Comparator created in read before any view is handled; addViewColumns sorts each table's
     * non-key columns with it.
     */
    private ColumnOrder sorter ;
    /**
     * Array columns collected during the view pass and turned into child tables only after every
     * view has been written.
     */
    private ArrayList<ArrayColumn> pendingColumns;
    private HashMap<String, String> tableKeyColumns;
    /**
     * Names already used in the table being written. It is cleared at the start of each table, so
     * names are unique per table.
     */
    private HashMap<String,Integer> usedColumnNames;

    public DominoMetadataReader() {
        pendingColumns = new ArrayList<ArrayColumn>();
        tableKeyColumns = new HashMap<String, String>();
        usedColumnNames = new HashMap<String, Integer>();
    }

    @Override
    public void read(RecordWriter recordWriter)
            throws ConversionException {
        String viewName;
        String childField;
        String key;

        initialize(recordWriter);

        logger = connection.getLogger();

        HashMap<String,String> tableNames = new HashMap<String,String>();
        HashMap<String,String> parentTables = new HashMap<String,String>();
        try {
            for (TableInfo row : connection.getTables(null, null, null)) {
                viewName = row.getProperty("other:viewName");
                if (!StringUtils.isNullOrEmpty(viewName)) {
                    childField = row.getProperty("other:childField");
                    // Only rows with a viewName are mapped. The key is the view name alone, or
                    // view name, newline and childField for a child table; for example, view
                    // Orders with childField Items gives the key Orders\nItems.
                    key = StringUtils.isNullOrEmpty(childField) ? viewName : ((viewName + "\n") + childField);
                    tableNames.put(key, row.getName());
                    // Parent table names are stored only for child tables, under the same
                    // composite key.
                    if (!StringUtils.isNullOrEmpty(childField))
                        parentTables.put(key, row.getProperty("other:parentTable"));
                }
            }
        } catch (ConversionException ex) {
            // A ConversionException passes through unchanged, while any other failure is wrapped
            // in a Domino ConversionException carrying its message.
            throw ex;
        } catch (Exception ex) {
            throw new ConversionException("Domino", StringUtils.getErrorMessage(ex), ex);
        }

        HashMap<String,ArrayList<NamedValueSink>> columns = new HashMap<String,ArrayList<NamedValueSink>>();
        // Groups the view-column query rows by their ViewName, so each view's columns are handled
        // together.
        for (NamedValueSink result : records.query(new ViewColumnQuery(), database)) {
            viewName = result.get("ViewName");

            if (!columns.containsKey(viewName))
                columns.put(viewName, new ArrayList<NamedValueSink>());

            columns.get(viewName).add(result);
        }

        sorter = new ColumnOrder(true);
        // Views run in sorted key order. A view with no entry in tableNames gets a null table
        // name.
        for (String table : StringUtils.sortedKeys(columns, true)) {
            addViewColumns(table, tableNames.get(table), columns.get(table));
        }

        // Runs after the whole view pass, so tableKeyColumns already holds the key column of each
        // table written there.
        for (int i = 0; i < pendingColumns.size(); i++) {
            ArrayColumn column = pendingColumns.get(i);

            key = null;
            // Mirrors the composite key built in read, here using the column's name as the second
            // part. With no view name the key stays null, and both lookups return null because no
            // null key was stored.
            if (!StringUtils.isNullOrEmpty(column.viewName))
                key = (column.viewName + "\n") + column.name;

            addChildColumns(column, tableNames.get(key), parentTables.get(key));
        }

        // The fixed Attachments table is written after all view and child tables.
        writeAttachmentColumns();
    }

    private void writeAttachmentColumns() throws ConversionException {
        String[] colNameList;
        String[] dataTypeList;
        String[] descList;
        boolean isKey;
        String colName;
        String dataType;

        // Parallel arrays, where index i of each gives one attachment column's name, type and
        // description.
        colNameList = new String[]{"@unid", "@modified", "FileName", "Size"};
        dataTypeList = new String[]{"string", "datetime", "string", "long"};
        descList = new String[]{"The unique identifier of the note containing the attachment", "When the attachment data was last modified", "The name of the attachment, unique within a single note", "The size of the attachment data in bytes"};

        for (int i = 0; i < colNameList.length; i++) {
            colName = colNameList[i];
            dataType = dataTypeList[i];
            // @unid and FileName together form the key. Only key columns get a ColumnSize of 32,
            // and no Ordinal is set for these columns.
            if (colName.equals("@unid") || colName.equals("FileName")) {
                isKey = true;
            } else {
                isKey = false;
            }
            records.set("TableName", "Attachments");
            records.set("ColumnName", normalizeName(colName));
            records.set("Description", descList[i]);
            records.set("IsKey", isKey ? "true" : "false");
            records.set("DataTypeName", dataType);
            records.set("other:serverColumnName", colName);
            if (isKey) {
                records.set("ColumnSize", "32");
            }
            writeCatalogFields();
        }
    }

    private void addViewColumns(String viewName, String tableName, ArrayList<NamedValueSink> viewColumns)
            throws ConversionException {
        HashMap<String,String> types;
        HashMap<String,String> arrays;

        NamedValueSink[] scannerColumns = null;
        try {
            // If the row scan of the view fails, the failure is logged when a logger exists and
            // the view is skipped. No columns and no tableKeyColumns entry are written for it.
            scannerColumns = scanView(viewName);
        } catch (Exception ex) {
            if (logger != null) {
                logger.log(1, "[Domino] ", "Could not perform row scan on view [" + viewName + "]");
                logger.logException(2, "[Domino] ", ex);
            }
            return ;
        }

        types = new HashMap<String,String>();
        arrays = new HashMap<String,String>();

        usedColumnNames.clear();
        // The scanned columns supply the data type and array flag for each column name. @unid is
        // skipped because its record is written separately below.
        for (NamedValueSink col : scannerColumns) {
            String colName = col.get("ColumnName");

            if (colName.equals("@unid")) {
                continue;
            }

            types.put(colName, col.get("DataTypeName"));
            if (StringUtils.toBoolean(col.get("IsArray"), false)) {
                arrays.put(colName, colName);
            }
        }

        NamedValueSink newCol;
        ArrayList<NamedValueSink> output;

        int writtenCols;
        String unid;
        String internalName;
        String displayName;
        String colName;
        String colNameToUse;
        String columnFormula;

        output = new ArrayList<NamedValueSink>();

        // The @unid key column is written first, with Ordinal 1 and a fixed ColumnSize of 32.
        unid = uniqueName(normalizeName("@unid"), usedColumnNames);
        records.set("TableName", tableName);
        records.set("ColumnName", unid);
        records.set("Description", "The unique identifier of the note");
        records.set("IsKey", "true");
        records.set("DataTypeName", "string");
        records.set("Ordinal", "1");
        records.set("ColumnSize", "32");
        records.set("other:serverColumnName", "@unid");
        writeCatalogFields();
        // Child tables later reference this key column through the table's name.
        tableKeyColumns.put(tableName, unid);

        // Ordinals for the other columns start at 2 and advance only for columns written in this
        // loop, so deferred array columns leave no gaps. For example, columns A, array B and C get
        // ordinals 2 and 3.
        writtenCols = 2;
        for (final NamedValueSink viewColumn : viewColumns) {
            displayName = viewColumn.get("ColumnName");
            internalName = viewColumn.get("ColumnInternalName");
            // With preferDisplayNames, the display name is the output name, and the internal name
            // (when present) is the key for type and array lookups. Otherwise the internal name,
            // or the display name if it is empty, serves as both.
            if (preferDisplayNames) {
                colName = displayName;
                colNameToUse = StringUtils.isNullOrEmpty(internalName) ? colName : internalName;
            } else {
                colName = StringUtils.isNullOrEmpty(internalName) ? displayName : internalName;
                colNameToUse = colName;
            }

            // array columns become child tables and are written later
            if (expandArrays && arrays.containsKey(colNameToUse)) {
                String arrayTypeName = types.containsKey(colNameToUse) ? types.get(colNameToUse) : "string";
                pendingColumns.add(ArrayColumn.create(colName, colNameToUse, arrayTypeName, viewColumn.get("ColumnFormula"), viewName));
            } else {
                newCol = records.newRow();
                // Each non-array column starts from the view-column row's fields, which are then
                // overwritten or added to below.
                StringUtils.copyFields(viewColumn, newCol, true);
                newCol.set("ColumnName", uniqueName(normalizeName(colName), usedColumnNames));

                columnFormula = viewColumn.get("ColumnFormula");
                // The description prefers the formula, then the internal name, then the display
                // name.
                if (!StringUtils.isNullOrEmpty(columnFormula)) {
                    newCol.set("Description", ("The value of the formula [" + columnFormula) + "]");
                } else if (!StringUtils.isNullOrEmpty(internalName)) {
                    newCol.set("Description", (("The value of the " + internalName) + " view column"));
                } else {
                    newCol.set("Description", (("The value of the " + displayName) + " field"));
                }

                // Columns the scan did not report default to string.
                if (types.containsKey(colNameToUse)) {
                    newCol.set("DataTypeName", types.get(colNameToUse));
                } else {
                    newCol.set("DataTypeName", "string");
                }

                // Array columns reach this branch only when expandArrays is off. They are then
                // flagged IsArray instead of becoming child tables.
                if (arrays.containsKey(colNameToUse))
                    newCol.set("IsArray", "true");

                newCol.set("TableName", tableName);
                newCol.set("IsKey", "false");
                newCol.set("Ordinal", ("" + writtenCols));
                // The server column name is the raw internal name, whatever preferDisplayNames is
                // set to.
                newCol.set("other:serverColumnName", viewColumn.get("ColumnInternalName"));
                newCol.set("other:viewColumnFormula", viewColumn.get("ColumnFormula"));

                writtenCols++;

                output.add(newCol);
            }
        }

        // Rows are buffered and sorted with sorter before being written, so write order follows
        // ColumnOrder. The Ordinal values were fixed earlier, in view order.
        java.util.Collections.sort(output, sorter);
        for (final NamedValueSink row : output) {
            StringUtils.copyFields(row, records.getRowSink(), false);
            writeCatalogFields();
        }
    }

    private void addChildColumns(ArrayColumn column, String tableName, String parentTable)
            throws ConversionException {
        String unid;

        // Child tables start with an empty name set, just as view tables do.
        usedColumnNames.clear();

        unid = uniqueName(normalizeName("@unid"), usedColumnNames);
        records.set("TableName", tableName);
        records.set("ColumnName", unid);
        records.set("Description", "The unique identifier of the note this value belongs to");
        records.set("IsKey", "true");
        records.set("DataTypeName", "string");
        // Builds the text [parent].[key]; for example, parent Orders whose key column is named
        // unid gives [Orders].[unid].
        records.set("References", ((((("[" + parentTable) + "].[") + tableKeyColumns.get(parentTable)) + ']')));
        records.set("ColumnSize", "32");
        records.set("other:serverColumnName", "@unid");

        writeCatalogFields();
        // Records this child's own key column so that a table listing it as parent can reference
        // it.
        tableKeyColumns.put(tableName, unid);

        records.set("TableName", tableName);
        records.set("ColumnName", uniqueName(normalizeName("@offset"), usedColumnNames));
        records.set("Description", "The position in the parent item that this value occurs at");
        records.set("IsKey", "true");
        records.set("DataTypeName", "integer");
        records.set("other:serverColumnName", "@offset");

        writeCatalogFields();
        records.set("TableName", tableName);
        // The value column's server name prefers the internal name. Its description uses the same
        // formula, internal name, name order as view columns.
        records.set("ColumnName", uniqueName(normalizeName(column.name), usedColumnNames));
        records.set("IsKey", "false");
        records.set("DataTypeName", column.dataType);
        if (!StringUtils.isNullOrEmpty(column.internalName)) {
            records.set("other:serverColumnName", column.internalName);
        } else {
            records.set("other:serverColumnName", column.name);
        }
        if (!StringUtils.isNullOrEmpty(column.formula)) {
            records.set("other:viewColumnFormula", column.formula);
        }

        if (!StringUtils.isNullOrEmpty(column.formula)) {
            records.set("Description", (("The value of the formula [" + column.formula) + "]"));
        } else if (!StringUtils.isNullOrEmpty(column.internalName)) {
            records.set("Description", (("The value of the " + column.internalName) + " view column"));
        } else {
            records.set("Description", (("The value of the " + column.name) + " field"));
        }

        writeCatalogFields();
    }

    /**
     * Every record is finished here. Catalog and schema names and a read-only flag are added
     * before writeRecord emits the row, so callers set only the column-specific fields.
     */
    private void writeCatalogFields() throws ConversionException {
        records.set("BaseCatalogName", catalogName);
        records.set("BaseSchemaName", schemaName);
        records.set("CatalogName", catalogName);
        records.set("SchemaName", schemaName);
        records.set("IsReadOnly", "true");

        records.writeRecord();
    }
}
