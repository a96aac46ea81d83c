package GalviZa;

/**
 * Receives the events of a connection, each with the id of the connection it came from.
 */
interface ConnectionListener {

  void onUpdateCount(Object connectionId, int status, String msg);

  void onClose(String connectionId);

  void onPacket(Object connectionId, byte[] bytes, boolean chained);

  void onError(Object connectionId, int errcode, String errtext);

  void onStatus(Object connectionId, int id, String msg);

  void onRow(String connectionId, byte[] row, String text1, String text2, String text3, boolean[] flags);

  void onText(String connectionId, String text);

  void onColumns(String connectionId, String cat, String schema, String table, int[] cols,
      String[] flags, String[] types, String[] sizes);
}
