/*
 * Downloads one attachment of a note by sending a read-attachment request and streaming the
 * returned chunks to a destination chosen from the record. startDownload builds the request from
 * the record's unid and FileName, picks the output, sends the request and then checks the found
 * flag. handle is called back for each chunk: it sets found, checks the chunk status and writes
 * the bytes. The fields unid, fileName, found, output and dataStream are shared by both methods,
 * so startDownload must set them before the request is sent.
 */
package GalviZa;

import java.io.OutputStream;

public class AttachmentDownloader extends DominoOperation implements ResponseHandler, RecordCommand {

  private String unid;
  private String fileName;
  private boolean found;
  private OutputStream output;
  private DerWriter dataStream;

  @Override
  public void startDownload(RecordWriter recordWriter) throws ConversionException {
    init(recordWriter);

    DominoProto.ReadAttachmentRequest.Builder requestBuilder = DominoProto.ReadAttachmentRequest.newBuilder();
    requestBuilder.setDatabase(database);
    DominoProto.NoteId.Builder noteBuilder = DominoProto.NoteId.newBuilder();
    unid = recordWriter.getString("unid");
    noteBuilder.setUnid(unid);
    requestBuilder.setNote(noteBuilder.build());
    fileName = recordWriter.getString("FileName");
    requestBuilder.setFileName(fileName);

    // Both destinations are reset on each call so that values left over from an earlier download
    // on the same instance are not reused.
    output = null;
    dataStream = null;
    // The destination is chosen in this order: a caller-supplied stream, then a file at
    // DownloadPath, otherwise the bytes are collected in memory and returned as FileData.
    if (recordWriter.getObject("stream:FileStream") != null) {
      output = (OutputStream) record.getObject("stream:FileStream");
    } else if (!StringUtils.isNullOrEmpty(recordWriter.getString("DownloadPath"))) {
      output = FileHelper.openOutputStream(record, recordWriter.getString("DownloadPath"),
        2);
    } else {
      dataStream = new DerWriter();
    }

    found = false;
    ResponseMessage message = new ResponseMessage(requestBuilder.build());
    DominoResponseHandler handler = new DominoResponseHandler(this, message);
    try {
      sendRequest(
        message,
        "BulkReadAttachmentStream",
        handler);
    } finally {
      // The output is closed even when sending fails, and this includes a stream supplied by the
      // caller.
      if (output != null) {
        try {
          output.close();
        } catch (Exception ignored) {
        }
      }
    }

    // found stays false when no chunk arrived, and that is reported as a missing attachment.
    if (!found) {
      throw new ConversionException("Domino", "Attachment [" + fileName
        + "] does not exist on note [" + unid + "] in [" + database + "]");
    }

    record.setValue("Success", "true");
    if (dataStream != null) {
      record.setValue("FileData", StringUtils.bytesToString(dataStream.toByteArray()));
    }
    record.writeRecord();
  }

  @Override
  public void handle(ResponseMessage message) throws Exception {
    found = true;
    DominoProto.AttachmentChunk response = (DominoProto.AttachmentChunk) message.getMessage();
    if (response.hasStatus()) {
      DominoProto.Status status = response.getStatus();
      // A non-zero status code stops the download, while a chunk without a status is treated as
      // plain data.
      if (status.getCode() != 0) {
        throw new ConversionException("Domino", "Could not download attachment ["
          + fileName + "] from note [" + unid + "] in [" + database
          + "] (" + DominoOperation.statusText(status.getCode()) + ")");
      }
    }

    byte[] data = response.getData().toByteArray();
    if (output != null) {
      output.write(data);
    } else {
      dataStream.write(data);
    }
  }
}
