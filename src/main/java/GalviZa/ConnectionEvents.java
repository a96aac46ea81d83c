package GalviZa;

/**
 * The events the wire protocol raises on a connection: a chain starts, packets, rows, columns,
 * texts, counts, statuses and errors arrive, and the connection closes.
 */
interface ConnectionEvents {

  void startChain();

  void onUpdateCount(int status, String msg);

  void close();

  void onPacket(byte[] bytes, boolean chained);

  void onError(int errcode, String errtext);

  void onStatus(int id, String msg);

  void onRow(byte[] row, String text1, String text2, String text3, boolean[] flags);

  void onDirectives(String directives);

  void onUserRow(String userData, byte[] rowdata, String tableName, String cat, String schema, boolean[] flags);

  void onOutputParameters(String msg, String text);

  void onColumns(String cat, String schema, String table, int[] cols, String[] flags, String[] types,
      String[] sizes);
}
