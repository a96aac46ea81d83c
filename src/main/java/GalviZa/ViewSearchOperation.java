/*
 * Runs a view search over RPC: execute reads settings from the writer, builds a SearchRequest with
 * an optional query, parameters, count and offset, sends it, and handle then receives a sequence
 * of responses. The state field makes handle only check the first response, take the column list
 * from the second, and treat later ones as rows until one with a status ends the search. In
 * row-scan mode, row values feed per-column type information that is written out as column
 * metadata at the end; otherwise each row becomes one output record with values placed in the
 * requested field order.
 */
package GalviZa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Implements the Domino RPC "Search in view" operation.
 */

public class ViewSearchOperation extends DominoOperation implements RpcOperation, ResponseHandler {
  private String viewName;
  /**
   * 0 before the first response, 1 while waiting for columns, 2 while receiving rows, 3 after the
   * closing status.
   */
  private int state;
  private boolean rowScan;
  /**
   * Used as a set: the names of fields whose ArrayFields item is true, each mapped to itself.
   */
  private HashMap<String,String> arrayFields;
  private HashMap<String,ColumnTypeInfo> columnTypes;
  private String[] columnNames;
  /**
   * Maps each FieldLabels entry to its output position; if a label repeats, the last position
   * wins.
   */
  private HashMap labelIndex;
  /**
   * For each field name, holds the output positions not yet assigned, in request order; mapColumns
   * removes them as view columns claim them.
   */
  private HashMap<String,ArrayList<Integer>> fieldIndexes;
  private int fieldCount;
  private int unidIndex;
  /**
   * Indexed by view column index; gives the output position for that column, or -1 when no
   * requested field claims it.
   */
  private int[] columnIndexes;
  private boolean[] arrayFlags;

  /**
   * Returns null when Query is empty, so the request is sent without a query. Parameters are read
   * by the same index from the name, type and value lists; a type other than time or number is
   * sent as text, and a number that cannot be parsed becomes 0.0.
   */
  public static DominoProto.Query.Builder buildQuery(RecordWriter w) throws ConversionException {
    String queryString = w.getValue("Query");
    if (StringUtils.isNullOrEmpty(queryString)) {
      return null;
    }
    DominoProto.Query.Builder c = DominoProto.Query.newBuilder();
    c.setQuery(queryString);
    if (w.getCount("QueryParameterNames") > 0) {
      DominoProto.ParameterList.Builder pBuilder = DominoProto.ParameterList.newBuilder();
      for (int i = 0; i < w.getCount("QueryParameterNames"); i++) {
        DominoProto.Parameter.Builder p = DominoProto.Parameter.newBuilder();
        p.setName(w.getItem("QueryParameterNames", i));
        String type = w.getItem("QueryParameterTypes", i);
        String val = w.getItem("QueryParameterValues", i);
        if (type.equals("time")) {
          p.setTime(val);
        } else if (type.equals("number")) {
          p.setNumber(StringUtils.parseDouble(val, 0.0));
        } else {
          p.setText(val);
        }
        pBuilder.addParameter(p.build());
      }
      c.setParameters(pBuilder.build());
    }

    return c;
  }

  /**
   * With addFrames, joins all text, time and number values into one bracketed, comma-separated
   * string. Without it, returns only the first value of the first kind that has any, checking
   * text, then time, then number.
   */
  public static String formatValue(DominoProto.ColumnValue val, boolean addFrames) {
    if (addFrames) {
      StringBuilder vb = new StringBuilder();
      vb.append("[");
      int valCount = 0;
      boolean gotValue = false;
      if (val.hasTextValues()) {
        gotValue = true;
        for (String s : val.getTextValues().getValuesList()) {
          // Empty text entries are dropped, so text ["", "x"] gives one element; valCount rather
          // than the loop index decides where commas go, and empty time entries are not dropped.
          if (!StringUtils.isNullOrEmpty(s)) {
            if (valCount > 0) {
              vb.append(",");
            }
            valCount++;
            StringUtils.appendQuoted(s, true, vb);
          }
        }
      }
      if (val.hasTimeValues()) {
        gotValue = true;
        for (String s : val.getTimeValues().getValuesList()) {
          if (valCount > 0) {
            vb.append(",");
          }
          StringUtils.appendQuoted(s, true, vb);
          valCount++;
        }
      }
      if (val.hasNumberValues()) {
        gotValue = true;
        for (double d : val.getNumberValues().getValuesList()) {
          if (valCount > 0) {
            vb.append(",");
          }
          // Numbers use Java's default double text, e.g. 2.0, unlike the unframed path, which uses
          // formatDouble.
          vb.append(d);
          valCount++;
        }
      }
      // A value with none of the three kinds gives null; a kind that is present but has no entries
      // still gives "[]".
      if (!gotValue) {
        return null;
      }
      vb.append("]");
      return vb.toString();
    }

    if (val.hasTextValues()) {
      if (val.getTextValues().getValuesCount() > 0) {
        String s = val.getTextValues().getValues(0);
        // An empty first text value gives null without falling back to time or number values.
        if (StringUtils.isNullOrEmpty(s)) {
          return null;
        }
        return s;
      }
    }
    if (val.hasTimeValues()) {
      if (val.getTimeValues().getValuesCount() > 0) {
        return val.getTimeValues().getValues(0);
      }
    }
    if (val.hasNumberValues()) {
      if (val.getNumberValues().getValuesCount() > 0) {
        return StringUtils.formatDouble(val.getNumberValues().getValues(0));
      }
    }
    return null;
  }

  /**
   * Throws when the response status, the query result's error text or the query result's status
   * reports a failure; a response with none of these passes.
   */
  public static void checkViewResult(DominoProto.SearchResponse r, String viewName) throws Exception {

    if (r.hasStatus()) {
      DominoProto.Status s = r.getStatus();
      if (s.getCode() != 0) {
        throw new ConversionException("Domino",
            "Could not search view [" + viewName + "] (" + DominoOperation.statusText(s.getCode()) + ")");
      }
    }
    if (r.hasQueryResult()) {
      DominoProto.QueryResult q = r.getQueryResult();
      String err = q.getError();
      if (!StringUtils.isNullOrEmpty(err)) {
        throw new ConversionException("Domino", "Could not search view [" + viewName
            + "]. Internal query error: " + err);
      }

      if (q.hasStatus()) {
        DominoProto.Status s = q.getStatus();
        if (s.getCode() != 0) {
          throw new ConversionException("Domino",
            "Could not search view [" + viewName + "] (" + DominoOperation.statusText(s.getCode()) + ")");
        }
      }
    }
  }

  @Override
  public void execute(RecordWriter writer) throws ConversionException {
    init(writer);

    // Row-scan mode is off when DoRowscan is missing.
    rowScan = StringUtils.toBoolean(writer.getValue("DoRowscan"), false);

    DominoProto.SearchRequest.Builder req = DominoProto.SearchRequest.newBuilder();
    req.setDatabase(database);

    viewName = StringUtils.defaultIfEmpty(writer.getValue("ViewName"), "");
    if (StringUtils.isNullOrEmpty(viewName)) {
      throw new ConversionException("Domino", "View name must be provided to RPC operation");
    }
    req.setViewName(viewName);

    DominoProto.Query.Builder q = buildQuery(record);
    if (q != null) {
      req.setQuery(q.build());
    }

    // A missing Count leaves the request without a count, and an Offset that is missing or zero
    // leaves it without an offset.
    int offset = StringUtils.parseInt(writer.getValue("Offset"), 0);
    int count = StringUtils.parseInt(writer.getValue("Count"), -1);
    if (count >= 0) {
      req.setCount(count);
    }
    if (offset > 0) {
      req.setOffset(offset);
    }

    // Row-scan mode only prepares the type map; otherwise the output positions are built here from
    // the parallel Fields, FieldLabels and ArrayFields lists.
    if (rowScan) {
      columnTypes = new HashMap<>();
    } else {
      fieldCount = record.getCount("Fields");
      labelIndex = new HashMap();
      fieldIndexes = new HashMap<>();
      arrayFields = new HashMap<>();
      unidIndex = -1;
      for (int i = 0; i < fieldCount; i++) {
        String field = record.getItem("Fields", i);
        String label = record.getItem("FieldLabels", i);
        // @unid is matched case-insensitively; if it is listed more than once, the last position
        // wins.
        if (StringUtils.equalsIgnoreCase(field, "@unid")) {
          unidIndex = i;
        }
        // A field listed twice gets two positions, e.g. X at 1 and 4 gives [1, 4], so two view
        // columns named X can fill both.
        if (!fieldIndexes.containsKey(field)) {
          fieldIndexes.put(field,new ArrayList<Integer>());
        }
        fieldIndexes.get(field).add(i);
        labelIndex.put(label, i);
        if (StringUtils.toBoolean(record.getItem("ArrayFields", i), false)) {
          arrayFields.put(field, field);
        }
      }
    }
    // state must be reset before sending, because handle uses it to tell the responses apart.
    state = 0;

    ResponseMessage request = new ResponseMessage(req.build());
    sendRequest(request, "SearchWithView", new DominoResponseHandler(this, request));
  }

  @Override
  public void handle(ResponseMessage response) throws Exception {
    DominoProto.SearchResponse r = (DominoProto.SearchResponse) response.getMessage();
    checkViewResult(r, viewName);

    // Each response advances the state once; after a status arrives in state 2, state 3 matches no
    // case and later responses are only checked.
    switch (state) {
      case 0:
        state = 1;
        break;
      case 1:
        mapColumns(r.getColumns());
        state = 2;
        break;
      case 2:
        // A response with a status ends the search; any rows it carries are not collected.
        if (r.hasStatus()) {
          finishRowScan();
          state = 3;
        } else {
          if (r.hasRows()) {
            collectRows(r.getRows());
          }
        }
        break;
    }
  }

  private void writeColumns() throws ConversionException {
    record.setValue("ColumnName", "@unid");
    record.setValue("IsKey", "true");
    record.setValue("IsArray", "false");
    record.setValue("DataTypeName", "string");
    record.nextRecord();

    for (String columnName : columnNames) {
      if (columnName == null) {
        continue;
      }
      // The type for each name has been built up by collectRows from every value seen for that
      // name.
      ColumnTypeInfo column = columnTypes.get(columnName);
      record.setValue("ColumnName", columnName);
      record.setValue("IsKey", "false");
      record.setValue("IsArray", (column.isArray()) ? "true" : "false");
      record.setValue("DataTypeName", column.getTypeName());
      record.nextRecord();
    }
  }

  private void mapColumns(DominoProto.ColumnList columns) {
    // The largest index sets the array length so that arrays can be indexed directly by view
    // column index, e.g. indexes 0, 3 and 5 give length 6 with gaps.
    int maxIndex = 0;
    for (int i = 0; i < columns.getColumnCount(); i++) {
      DominoProto.Column c = columns.getColumn(i);
      if (c.getIndex() > maxIndex) {
        maxIndex = c.getIndex();
      }
    }

    if (rowScan) {
      columnNames = new String[maxIndex + 1];
      for (int i = 0; i < columns.getColumnCount(); i++) {
        DominoProto.Column c = columns.getColumn(i);
        int index = c.getIndex();
        // A later column with the same name replaces the earlier type entry, and both indexes then
        // refer to that name.
        columnTypes.put(c.getName(), new ColumnTypeInfo());
        columnNames[index] = c.getName();
      }
    } else {
      arrayFlags = new boolean[maxIndex + 1];
      columnIndexes = new int[maxIndex + 1];
      for (int i = 0; i < columns.getColumnCount(); i++) {
        DominoProto.Column c = columns.getColumn(i);
        String field = c.getName();
        int index = c.getIndex();
        if (fieldIndexes.containsKey(field)) {
          ArrayList<Integer> indexList = fieldIndexes.get(field);
          if (indexList.size() > 0) {
            // The first unused position for the name is taken and removed, so with X requested at
            // 1 and 4, the first X column maps to 1, the second to 4, and a third to -1.
            columnIndexes[index] = indexList.get(0);
            indexList.remove(0);
          } else {
            columnIndexes[index] = -1;
          }
        } else {
          columnIndexes[index] = -1;
        }
        if (arrayFields.containsKey(field)) {
          arrayFlags[index] = true;
        }
      }
    }
  }


  private void collectRows(DominoProto.RowData rowData) throws Exception {
    if (rowScan) {
      for (int i = 0; i < rowData.getValueCount(); i++) {
        DominoProto.ColumnValue value = rowData.getValue(i);

        int columnIndex = value.getColumnIndex();
        // Values are attributed by name, so columns that share a name feed the same type entry.
        String columnName = columnNames[columnIndex];
        if (columnTypes.containsKey(columnName)) {
          columnTypes.get(columnName).addValue(value);
        }
      }
    } else {
      Vector values = new Vector(fieldCount);
      // setSize fills the vector with nulls, so positions that no view column fills stay null in
      // the output row.
      values.setSize(fieldCount);
      if (unidIndex != -1) {
        values.set(unidIndex, rowData.getUnid());
      }
      for (int i = 0; i < rowData.getValueCount(); i++) {
        DominoProto.ColumnValue col = rowData.getValue(i);
        int columnIndex = col.getColumnIndex();
        int resultIndex = columnIndexes[columnIndex];
        // Columns no requested field claimed are skipped, and arrayFlags chooses framed or
        // single-value formatting per column.
        if (resultIndex != -1) {
          values.set(resultIndex, formatValue(col, arrayFlags[columnIndex]));
        }
      }
      // The sink receives the label index and row values before nextRecord emits the row.
      NamedValueSink sink = record.getRowSink();
      sink.setActive(true);
      sink.setLabelIndex(labelIndex);
      sink.setValues(values);

      record.nextRecord();
    }
  }

  /**
   * Column metadata is written only in row-scan mode, once all rows have been collected.
   */
  private void finishRowScan() throws Exception {
    if (rowScan) {
      writeColumns();
    }
  }

}
