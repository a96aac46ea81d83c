package GalviZa;

/**
 * Receives the notices and the content of a messaging session.
 */
interface SessionListener {

  void onNotice(String message);

  void onContent(byte[] attachment, String itemName, String unid, String fileName, boolean[] isLink);
}
