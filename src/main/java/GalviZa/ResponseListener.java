/*
 * Callbacks for each kind of event in a server reply stream, from status, counts and errors to
 * table requests, rows and completion. An implementer receives them in the order the stream
 * delivers them.
 */
package GalviZa;

/** The events of a server's reply stream; the RPC transport fires onData and onError. */
interface ResponseListener {
    void onStatus(int status, String msg);

    void onDatabaseStatus(String dinfo, int status, String msg);

    void onUpdateCount(int updates, String msg);

    void onOutputParameters(String msg, String outputParams);

    void onPrivileges(String db, boolean[] privs);

    void onTableRequest(String db, String cat, String schema, String table, String pattern, boolean step2);

    /**
     * rowData holds the raw row bytes, passed along with the catalog, schema and table they belong
     * to.
     */
    void onRow(byte[] rowData, String cat, String schema, String table, boolean[] startIdx);

    void onMessage(String msg);

    void onTableCount(int numtables);

    void onIndex(int index);

    void onCompletion(String db, int numrows, String completionflags);

    void onError(int status, String msg);

    /**
     * Only len bytes of buf, starting at posn, belong to this event.
     */
    void onData(int type, byte[] buf, int posn, int len);
}
