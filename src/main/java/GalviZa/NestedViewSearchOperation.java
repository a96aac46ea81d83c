/*
 * Turns each document's multi-valued child field into one row per value, each with its position in
 * an added @offset column. execute picks the child field and the caller's Offset and Count, then
 * runs the parent search over every document. handle must see the columns response before any row
 * response: the columns response gives the child column's index and gets @offset appended. Each
 * row response is then split into single-value rows for the parent handler. Skipping and counting
 * carry across documents through the shared skip and left fields.
 */
package GalviZa;

/**
 * The view search for a child table: one row per value of the array field, with its position as
 * @offset. Offset and Count count these child rows.
 */
class NestedViewSearchOperation extends ViewSearchOperation {
    private String childField;
    private int childIndex = -1;
    private int offsetIndex;
    private int skip;
    private int left;

    @Override
    public void execute(RecordWriter writer) throws ConversionException {
        // The last listed field other than @unid and @offset becomes the child field.
        for (int i = 0; i < writer.getCount("Fields"); i++) {
            String field = writer.getItem("Fields", i);
            if (!StringUtils.equalsIgnoreCase(field, "@unid") && !StringUtils.equalsIgnoreCase(field, "@offset"))
                childField = field;
        }
        skip = StringUtils.parseInt(writer.getValue("Offset"), 0);
        left = StringUtils.parseInt(writer.getValue("Count"), -1);
        // The parent search returns every document, since Offset and Count apply to child rows
        // here.
        writer.input.set("Offset", "0");
        writer.input.set("Count", "-1");
        super.execute(writer);
    }

    @Override
    public void handle(ResponseMessage message) throws Exception {
        DominoProto.SearchResponse response = (DominoProto.SearchResponse) message.getMessage();
        if (response.hasColumns()) {
            int max = -1;
            for (DominoProto.Column column : response.getColumns().getColumnList()) {
                max = Math.max(max, column.getIndex());
                if (column.getName().equals(childField))
                    childIndex = column.getIndex();
            }
            // One past the highest index, so @offset takes no existing column's index.
            offsetIndex = max + 1;
            response = response.toBuilder().setColumns(response.getColumns().toBuilder()
                    .addColumn(DominoProto.Column.newBuilder().setName("@offset").setIndex(offsetIndex))).build();
        } else if (response.hasRows()) {
            for (DominoProto.ColumnValue value : response.getRows().getValueList())
                if (value.getColumnIndex() == childIndex)
                    writeChildRows(response.getRows().getUnid(), value);
            // The document's own row is dropped; only its child rows go on.
            return;
        }
        super.handle(new ResponseMessage(response));
    }

    private void writeChildRows(String unid, DominoProto.ColumnValue value) throws Exception {
        int texts = value.getTextValues().getValuesCount();
        int times = value.getTimeValues().getValuesCount();
        // k runs over texts, then times, then numbers. With Offset 2, Count 1 and three texts, k 0
        // and 1 are skipped, k 2 is written with @offset 2, and left reaching 0 ends the loop; a
        // Count of -1 only moves away from 0, so it never ends it.
        for (int k = 0; k < texts + times + value.getNumberValues().getValuesCount() && left != 0; k++) {
            if (skip > 0) {
                skip--;
                continue;
            }
            left--;
            DominoProto.ColumnValue.Builder item = DominoProto.ColumnValue.newBuilder().setColumnIndex(childIndex);
            if (k < texts)
                item.setTextValues(DominoProto.TextList.newBuilder().addValues(value.getTextValues().getValues(k)));
            else if (k < texts + times)
                item.setTimeValues(DominoProto.TextList.newBuilder().addValues(value.getTimeValues().getValues(k - texts)));
            else
                item.setNumberValues(DominoProto.NumberList.newBuilder().addValues(value.getNumberValues().getValues(k - texts - times)));
            DominoProto.RowData row = DominoProto.RowData.newBuilder().setUnid(unid).addValue(item)
                    .addValue(DominoProto.ColumnValue.newBuilder().setColumnIndex(offsetIndex)
                            .setNumberValues(DominoProto.NumberList.newBuilder().addValues(k))).build();
            super.handle(new ResponseMessage(DominoProto.SearchResponse.newBuilder().setRows(row).build()));
        }
    }
}
