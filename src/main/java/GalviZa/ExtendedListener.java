/*
 * Listener with one method per session event. SecureSession relays its handle calls to the
 * matching on method when its caller implements this interface.
 */
package GalviZa;

public interface ExtendedListener extends SessionListener {

  void onStatus(String unid, int count, String attachments);

  void onFileInfo(String unid, String itemName, boolean append, long size,
                 String mode);

  void onCount(int count);

  void onMessage(int code, String text);

  void onNoteIds(int count, String unids);

  void onTotal(int count);

  void onData(int type, long offset, int len, byte[] buffer);

  void onAttachment(String objectId, byte[] data);
  
}
