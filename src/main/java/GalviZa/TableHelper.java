/*
 * Builds a CREATE TABLE statement for a status table with five fixed columns and runs it on the
 * connection, naming the table by the reference's qualified name.
 */
package GalviZa;

/** Creates the status table of a ReplicationStatusTable. */
final class TableHelper {

    private TableHelper() {
    }

    static void create(DbConnection connection, ConstraintRef table, boolean ifNotExists) throws Exception {
        // With ifNotExists set, IF NOT EXISTS goes between CREATE TABLE and the name; otherwise
        // the plain form is sent.
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + table.getQualifiedName()
                + " (TableName VARCHAR(250), LastModTime TIMESTAMP, LastRunTime TIMESTAMP, Status VARCHAR(1), Info VARCHAR(4000))";
        connection.execute(connection.prepare(new CommandText(sql, 1)), null, 0);
    }
}
