/*
 * Writes one catalog row per table into the RecordWriter: first a fixed Attachments table, then
 * one row per distinct view returned by the view-column query, then, when expandArrays is set, one
 * child table per array field of each view. All names are made distinct against a single map of
 * taken lower-cased names, which is passed to uniqueTableName. fieldMap, keyed by view name and
 * column name joined by a newline, lets child tables use display column names when
 * preferDisplayNames is set. initialize runs before the request check and before any row is
 * written.
 */
package GalviZa;

import java.util.ArrayList;
import java.util.HashMap;

// Lists the tables of a Domino database: the Attachments view, one view per Domino view
// and, when enabled, child tables for the array fields of each view.
public class AttachmentTablesMetadata extends FormulaQuoting implements TablesScript {

  @Override
  public void getTables(RecordWriter fields) throws ConversionException {
    initialize(fields);
    // When no rows are requested, the method returns before writing anything, including the
    // Attachments row.
    if (!RowFilter.isRequested(fields)) 
      return;
    ValueLookup logger = connection.getLogger();
    
    HashMap<String, Integer> tableNames;

    HashMap<String, String> fieldMap = new HashMap<String, String>();
    HashMap<String, String> viewReferences = new HashMap<String, String>();
    ArrayList<String> viewNames = new ArrayList<String>();
    tableNames = new HashMap<String, Integer>();
    fields.set("BaseCatalogName", catalogName);
    fields.set("BaseSchemaName", schemaName);
    String currentTableName = "Attachments";
    fields.set("TableName", currentTableName);
    fields.set("TableType", "VIEW");
    fields.set("Description", "The attachments available within the Domino database");
    fields.addRow();
    // Seeding the map with "attachments" makes uniqueTableName give a different name to a view
    // whose normalized name collides with it.
    tableNames.put(currentTableName.toLowerCase(), Integer.valueOf(1));

    NamedValueSink[] tableSchemaFields = records.query(new ViewColumnQuery(), database);
    // Sorting fixes the order of view rows, because a view's table row is emitted at the first of
    // its columns in this order.
    java.util.Arrays.sort(tableSchemaFields, new ViewColumnComparator());
    for (NamedValueSink tableSchemaField : tableSchemaFields) {
      String viewName = tableSchemaField.get("ViewName");
      String internalFieldName = tableSchemaField.get("ColumnInternalName");
      // Every column is mapped, not only the first column of each view, so child-table lookups can
      // find any of a view's columns.
      fieldMap.put(viewName + "\n" + internalFieldName, tableSchemaField.get("ColumnName"));
      // viewReferences doubles as the seen-set, so each view produces exactly one table row
      // however many columns it has.
      if (!viewReferences.containsKey(viewName)) {
        currentTableName = normalizeName(viewName);
        currentTableName = uniqueTableName(currentTableName, tableNames);
        fields.set("BaseCatalogName", catalogName);
        fields.set("BaseSchemaName", schemaName);
          fields.set("CatalogName", catalogName);
          fields.set("SchemaName", schemaName);
        fields.set("TableName", currentTableName);
        fields.set("TableType", "VIEW");
        fields.set("Description", "The notes visible within " + viewName);
          fields.set("other:viewName", viewName);
        fields.addRow();
        viewNames.add(viewName);
        // Stores the unique name given to the view so that its child tables can name their parent.
        viewReferences.put(viewName, currentTableName);
      }
    }
    if (expandArrays) {
      NamedValueSink[] viewFields = null;
      for (String viewName : viewNames) {
        String tableName = viewReferences.get(viewName);
        try {
          // A failed scan is logged when a logger exists and skips only this view; child tables
          // are still produced for the other views.
          viewFields = scanView(viewName);
        }
        catch (Exception ex) {
          if (logger != null) {
            logger.log(1, "[Domino] ", "Could not perform child table scan on view [" + viewName + "]");
            logger.logException(2, "[Domino] ", ex);
          }
          continue;
        }
        for (NamedValueSink viewField : viewFields) {
          String fieldName = viewField.get("ColumnName");
          // The key is built from the scanned ColumnName, while fieldMap keys use
          // ColumnInternalName, so the display name is used only when the two names match.
          String key = viewName + "\n" + fieldName;
          String systemColumnName = fieldName;
          if (preferDisplayNames && (fieldMap.containsKey(key))) {
            systemColumnName = fieldMap.get(key);
          }
          if (StringUtils.toBoolean(viewField.get("IsArray"), false)) {
            fields.set("BaseCatalogName", catalogName);
            fields.set("BaseSchemaName", schemaName);
            fields.set("CatalogName", catalogName);
            fields.set("SchemaName", schemaName);
            // The child name is built from the parent's unique name and the column, then made
            // unique against the same map as the views.
            fields.set("TableName", uniqueTableName(childTableName(tableName, systemColumnName), tableNames));
            fields.set("TableType", "VIEW");
            fields.set("Description", "A child table of " + tableName + " that expands values of the " + systemColumnName + " field");
            fields.set("other:parentTable", tableName);
              fields.set("other:viewName", viewName);
            fields.set("other:childField", systemColumnName);
            fields.addRow();
          }
        }
      }
    }
  }
}
