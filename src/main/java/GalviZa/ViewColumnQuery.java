/*
 * Sends a ReadDesign request for the database and handles the reply when it comes back. A nonzero
 * status code raises ConversionException. Otherwise the returned DXL bytes are parsed by
 * ColumnXmlHandler, which writes the records.
 */
package GalviZa;

import java.nio.file.Files;
import java.nio.file.Path;

/** Reads the design of a database (ReadDesign) and writes one record per view column. */
class ViewColumnQuery extends DominoOperation implements RpcOperation, ResponseHandler {

    @Override
    public void execute(RecordWriter writer) throws ConversionException {
        init(writer);
        ResponseMessage request = new ResponseMessage(DominoProto.DesignRequest.newBuilder().setDatabase(database).build());
        sendRequest(request, "ReadDesign", new DominoResponseHandler(this, request));
    }

    @Override
    public void handle(ResponseMessage message) throws Exception {
        DominoProto.DesignResponse response = (DominoProto.DesignResponse) message.getMessage();
        if (response.getStatus().getCode() != 0)
            throw new ConversionException("Domino", "Could not read design of [" + database + "] ("
                    + statusText(response.getStatus().getCode()) + ")");
        // The handler reads from a file path, so the bytes go to a temporary file first; the
        // finally block deletes it even when parsing throws.
        Path file = Files.createTempFile("design", ".xml");
        try {
            Files.write(file, response.getDxl().toByteArray());
            ColumnXmlHandler handler = new ColumnXmlHandler(record);
            handler.setInput(file.toString());
            handler.parse();
        } finally {
            Files.delete(file);
        }
    }
}
