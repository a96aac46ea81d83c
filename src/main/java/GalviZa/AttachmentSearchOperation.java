package GalviZa;

/**
 * The view search over the attachments of a database (SearchAttachments), paged by the server:
 * a full page writes a marker row with the offset of the next one.
 */
class AttachmentSearchOperation extends ViewSearchOperation {

    @Override
    public void execute(RecordWriter writer) throws ConversionException {
        writer.input.set("ViewName", "Attachments");
        super.execute(writer);
        int count = StringUtils.parseInt(writer.getValue("Count"), -1);
        if (count > 0 && writer.written == count) {
            writer.setValue("rows@next", String.valueOf(StringUtils.parseInt(writer.getValue("Offset"), 0) + count));
            writer.setValue("rows@dummy", "true");
            writer.writeRecord();
        }
    }

    @Override
    protected void sendRequest(ResponseMessage request, String method, DominoResponseHandler handler)
            throws ConversionException {
        super.sendRequest(request, "SearchAttachments", handler);
    }
}
