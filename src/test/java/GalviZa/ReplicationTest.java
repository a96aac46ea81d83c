/*
 * Runs status tables and updategrams against an in-memory SQLite database reached through
 * DbConnection. The first two tests create a status table, insert rows and read them back by table
 * name or by task. They check derived fields such as the row id, the Base64 query text and the
 * affected-row count. The third test runs updategram documents made of sync blocks and checks the
 * update counts and the table contents afterwards. It also checks how the EnableMultipleSyncs
 * property, read from the Properties object shared with the connection, rejects documents with
 * several syncs.
 */
package GalviZa;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.sql.DriverManager;
import java.util.Base64;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class ReplicationTest {
    /**
     * The connection holds this same object, so setting a property here changes how later
     * updategrams run.
     */
    private final Properties props = new Properties();
    private final DbConnection db;

    ReplicationTest() throws Exception {
        // Each test instance opens its own in-memory database, and JUnit makes a new instance per
        // test method, so tables do not leak between tests.
        db = new DbConnection(DriverManager.getConnection("jdbc:sqlite::memory:"), props);
    }

    void run(String sql) throws Exception {
        db.execute(db.prepare(new CommandText(sql, 1)), null, 0);
    }

    @Test
    void statusTableReportsTheTablesRow() throws Exception {
        StatusTableBase t = new ReplicationStatusTable().create(new DbSession("src", "dst"), db, new ConstraintRef("rs"), null);
        t.createTable();
        // The last column is a message. The query below reports 42 AffectedRows parsed from this
        // text, while the Items row, whose text has no count, reports 0.
        run("INSERT INTO rs VALUES ('Orders', 1, 2, 'S', 'Done. Records affected: 42')");
        run("INSERT INTO rs VALUES ('Items', 1, 2, 'F', 'Failed')");
        QueryContext context = new QueryContext("SELECT * FROM Orders", "Orders");
        context.clauses.add("LIMIT 5");
        StatusResult r = t.query(context, null, "Orders");
        assertEquals(42, r.getValue("AffectedRows"));
        assertEquals("S", r.getValue("Status"));
        // The id joins the table name with the session's source and destination, separated by
        // pipes.
        assertEquals("Orders|src|dst", r.getValue("_id"));
        // The Query field is the context's SQL encoded as UTF-8 and then Base64. The LIMIT clause
        // added to the context does not appear in it.
        assertEquals(Base64.getEncoder().encodeToString("SELECT * FROM Orders".getBytes(StandardCharsets.UTF_8)), r.getValue("Query"));
        assertEquals("Unknown status table field.", assertThrows(Exception.class, () -> r.getValue("x")).getMessage());
        assertEquals(0, t.query(context, null, "Items").getValue("AffectedRows"));
        // A table name with no row gives null rather than an exception.
        assertNull(t.query(context, null, "Other"));

        StatusTables.setCurrent(new ReplicationStatusTable());
        assertTrue(t.isSupported());
        assertFalse(new ReplicationStatusTable2().isActive());
    }

    @Test
    void statusTableKeepsOneRowPerTask() throws Exception {
        StatusTable t = new ReplicationStatusTable2().create(new DbSession("src", "dst"), db, new ConstraintRef("rs2"), new RowMetadata("ReplicateId"));
        t.createTable();
        // The eleven slots follow ReplicationStatusTable2.columns. The reads below show that slot
        // 0 is the id, 1 the table name, 7 the status and 9 the affected-row count.
        Object[] values = new Object[11];
        values[0] = "Orders|src|dst";
        values[1] = "Orders";
        values[7] = "S";
        values[9] = 3;
        StatusRow row = new StatusRow(ReplicationStatusTable2.columns, values);
        row.setTable(t);
        t.insertRow(row);

        ReplicationTask task = new ReplicationTask("SELECT * FROM Orders", "Orders");
        StatusRow found = t.findRow(task, "src", "dst");
        assertEquals(3, found.getValue("AffectedRows"));
        found.values[7] = "F";
        // The found row's values are changed in place, and updateRow writes them back, so a fresh
        // lookup reads F.
        t.updateRow(found);
        assertEquals("F", t.findRow(task, "src", "dst").getValue("Status"));
        assertNull(t.findRow(new ReplicationTask("SELECT 1", "Items"), "src", "dst"));
        assertEquals("Unknown status table field.", assertThrows(Exception.class, () -> t.getFieldValue("x", found)).getMessage());

        // A second object over the same rs2 table, keyed by _id and without a session, finds the
        // row through the id built from the task, source and destination. A different destination
        // finds nothing.
        StatusTable byId = new ReplicationStatusTable2().create(null, db, new ConstraintRef("rs2"), new RowMetadata("_id"));
        assertEquals("Orders", byId.findRow(task, "src", "dst").getValue("ReplicateId"));
        assertNull(byId.findRow(task, "src", "elsewhere"));
        byId.dropTable();
        // Once the table is dropped, lookups through the first object throw.
        assertThrows(Exception.class, () -> t.findRow(task, "src", "dst"));
    }

    static final String UPDG = "<ROOT xmlns:updg=\"urn:schemas-microsoft-com:xml-updategram\">";

    int updategram(String body) throws Exception {
        // The body is wrapped in the root element that declares the updategram prefix, and the
        // statement's update count is returned.
        return new UpdategramExecutor().execute(db, new StatementFactory().create(db, 1, UPDG + body + "</ROOT>")).getUpdateCount();
    }

    String names() throws Exception {
        // group_concat over the rows ordered by Id gives the table contents as one comma-separated
        // string.
        QueryResult r = db.execute(db.prepare(new CommandText("SELECT group_concat(Name) FROM (SELECT Name FROM Customers ORDER BY Id)", 1)), null, 0);
        r.next();
        return (String) r.getValue(0);
    }

    @Test
    void updategramRunsItsSyncBlocks() throws Exception {
        run("CREATE TABLE Customers (Id INTEGER, Name TEXT)");
        run("INSERT INTO Customers VALUES (1, 'a')");
        // A before and an after for the same row update it in place, giving a count of 1.
        assertEquals(1, updategram("<updg:sync><updg:before><Customers Id=\"1\" Name=\"a\"/></updg:before>"
                + "<updg:after><Customers Id=\"1\" Name=\"b\"/></updg:after></updg:sync>"));
        assertEquals("b", names());

        // The count of 3 and the remaining names c,d show that both after rows were added and that
        // Id 1 is gone.
        assertEquals(3, updategram("<updg:sync><updg:after><Customers Id=\"2\" Name=\"c\"/><Customers Id=\"3\" Name=\"d\"/></updg:after>"
                + "<updg:before><Customers Id=\"1\"/></updg:before></updg:sync>"));
        assertEquals("c,d", names());

        String twoSyncs = "<updg:sync><updg:after><Customers Id=\"4\" Name=\"e\"/></updg:after></updg:sync>"
                + "<updg:sync><updg:after><Nothing Id=\"5\"/></updg:after></updg:sync>";
        // The second sync names a table that does not exist, so it fails, and the error is
        // labelled Sync[2]. Row e from the first sync stays in the table.
        Exception e = assertThrows(Exception.class, () -> updategram(twoSyncs));
        assertTrue(e.getMessage().startsWith("Updategrams error: Sync[2]: "), e.getMessage());
        assertEquals("c,d,e", names());
        // With the flag false, a document with two syncs is rejected before either sync runs, so
        // the contents are still c,d,e afterwards.
        props.setProperty("enablemultiplesyncs", "false");
        assertEquals("Multiple sync blocks were detected but EnableMultipleSyncs was set to false.",
                assertThrows(Exception.class, () -> updategram(twoSyncs)).getMessage());
        props.clear();
        props.setProperty("EnableMultipleSyncs", "false"); // the name matches whatever its case
        assertEquals("Multiple sync blocks were detected but EnableMultipleSyncs was set to false.",
                assertThrows(Exception.class, () -> updategram(twoSyncs)).getMessage());
        assertEquals("c,d,e", names());
    }
}
