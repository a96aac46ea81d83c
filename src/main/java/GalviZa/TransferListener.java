/*
 * Callbacks a messaging session invokes as each kind of transfer event arrives; identifiers come
 * as text, and payloads as byte arrays with their sizes and offsets.
 */
package GalviZa;

/**
 * Receives the transfer events of a messaging session.
 */
interface TransferListener {

  void handleStatus(String unid, int count, String attachments);

  void handleMessage(int code, String text);

  void handleFileInfo(String unid, String itemName, boolean append, long size, String mode);

  void handleCount(int count);

  void handleAttachment(String objectId, byte[] attachment);

  void handleNoteIds(int start, String unids);

  void handleTotal(int count);

  void handleData(int type, long offset, int size, byte[] data);
}
