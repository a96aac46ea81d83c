/*
 * Exercises in-memory QueryResult objects made by the result helper, and the wrappers over them
 * that buffer rows, fetch a row by number, track the largest key, project columns and record
 * telemetry. A typical test builds a result, wraps it and reads it with next and getValue. Where
 * one result is read twice, reset moves it back before its first row. MaxValueResultSet is driven
 * by calling advance until it returns false, and getMaxValue then holds the largest key seen.
 */
package GalviZa;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ResultsTest {

    /** A result of the named columns, "Name" or "Name:type" (VARCHAR when no type is given). */
    static QueryResult result(String names, Object[]... rows) {
        // Column specs are separated by commas, and a type code may follow a colon. The codes are
        // java.sql.Types values: 4 is INTEGER, -5 BIGINT, 93 TIMESTAMP and 91 DATE.
        String[] n = names.split(",");
        ColumnMeta[] columns = new ColumnMeta[n.length];
        for (int i = 0; i < n.length; i++) {
            String[] nameType = n[i].split(":");
            // Column positions start at 1, and every column belongs to table T.
            columns[i] = ColumnMeta.column(i + 1, "T", nameType[0], nameType.length > 1 ? Integer.parseInt(nameType[1]) : Types.VARCHAR, 10);
        }
        return new QueryResult(columns, new ArrayList<>(List.of(rows)), -1);
    }

    @Test
    void bufferingKeepsTheRowsAfterTheSourceIsRead() throws Exception {
        QueryResult qr = result("Id:4,Name", new Object[] {1, "a"}, new Object[] {2, "b"});
        ResultBufferer b = new ResultBufferer();
        // Processing reads the source to its end, so next() on it then returns false. The buffered
        // copy keeps both rows and starts before the first one.
        b.processResult(qr);
        assertFalse(qr.next());
        assertEquals(1, b.getResults().size());
        QueryResult kept = b.getResults().get(0);
        assertEquals(2, kept.getRowCount());
        assertTrue(kept.next());
        assertEquals("a", kept.getValue(1));

        // A result with no rows is still kept, as a second entry with zero rows.
        b.processResult(result("Id:4"));
        assertEquals(0, b.getResults().get(1).getRowCount());
    }

    @Test
    void cursorFetchesARowByNumber() throws Exception {
        ResultCursor qr = result("Id:4,Name", new Object[] {1, "a"}, new Object[] {2, "b"});
        // getRow takes a zero-based number, so 1 gives the second row. A second close must not
        // throw.
        assertArrayEquals(new Object[] {2, "b"}, qr.getRow(1).values);
        qr.close();
        qr.close();
    }

    static Object max(QueryResult qr, QueryInfo info) throws Exception {
        MaxValueResultSet m = new MaxValueResultSet(qr, info, false);
        // Every row has to be read before getMaxValue covers them all.
        while (m.advance()) {
        }
        return m.getMaxValue();
    }

    @Test
    void largestKeyReadThroughTheResult() throws Exception {
        QueryInfo info = new QueryInfo();
        info.keyName = "Id";
        QueryResult qr = result("Id:4,Name,Qty:4", new Object[] {1, "a", 5}, new Object[] {3, "b", 6}, new Object[] {null, "c", 7});
        // The true flag removes the key column from the wrapper's columns, so only Name and Qty
        // remain and getObject(0) reads Name. The null key in the third row does not replace the
        // maximum of 3.
        MaxValueResultSet m = new MaxValueResultSet(qr, info, true);
        while (m.advance()) {
        }
        assertEquals(3, m.getMaxValue());
        assertEquals("Name", m.getColumns()[0].getName());
        assertEquals(2, m.getColumns().length);
        assertEquals(2, m.getColumnCount());
        m.reset();
        m.advance();
        assertEquals("a", m.getObject(0));

        // BIGINT keys come back as Long, while timestamp and date keys come back wrapped as
        // DateTimeValue and DateValue.
        assertEquals(7L, max(result("Id:-5", new Object[] {7L}, new Object[] {2L}), info));
        Timestamp late = Timestamp.valueOf("2024-05-01 10:00:00");
        Object ts = max(result("Id:93", new Object[] {Timestamp.valueOf("2024-01-01 00:00:00")}, new Object[] {late}), info);
        assertEquals(late.getTime(), ((DateTimeValue) ts).getTime());
        Object date = max(result("Id:91", new Object[] {java.sql.Date.valueOf("2024-03-01")}, new Object[] {java.sql.Date.valueOf("2023-03-01")}), info);
        assertEquals(0, ((DateValue) date).compareTo(DateValue.ofDate(java.sql.Date.valueOf("2024-03-01"))));

        // With stringKey set, the winners are as follows. Among 0x1, 0x0A and 0x2 the maximum is
        // 0x2. Among 9, 10 and 0x9 it is 10, where plain string order would pick 9. For
        // colon-separated keys, the b group beats the a group, and within b, 10 beats 2.
        info.stringKey = true;
        assertEquals("0x2", max(result("Id", new Object[] {"0x1"}, new Object[] {"0x0A"}, new Object[] {"0x2"}), info));
        assertEquals("10", max(result("Id", new Object[] {"9"}, new Object[] {"10"}, new Object[] {"0x9"}), info));
        assertEquals("mysql_cdc:b:10", max(result("Id", new Object[] {"mysql_cdc:a:9"}, new Object[] {"mysql_cdc:b:2"},
                new Object[] {"mysql_cdc:b:10"}, new Object[] {"mysql_cdc:a:99"}), info));
        info.keyColumns = new String[] {"Id", "Name"};
        MaxValueResultSet joined = new MaxValueResultSet(result("Id,Name", new Object[] {"1", "x"}), info, false);
        joined.advance();
        // With two key columns, the values 1 and x come out as 1,,x.
        assertEquals("1,,x", joined.getJoinedColumnValues());
    }

    @Test
    void projectionPicksTheSelectedColumns() throws Exception {
        QueryResult qr = result("Id:4,Name,Qty:4", new Object[] {1, "a", 5});
        // The select lists Qty before Id, so the projection reorders the source: index 0 gives Qty
        // 5 and index 1 gives Id 1.
        Query q = new Query(null, SqlTrees.select(SqlTrees.t(), null, SqlTrees.col("Qty"), SqlTrees.col("Id")));
        ColumnProjectionResult p = new ColumnProjectionResult(new QueryContext("SELECT Qty, Id FROM t", null), q, qr);
        assertEquals("Qty", p.getColumns()[0].getName());
        assertEquals(2, p.getColumnCount());
        assertTrue(p.next());
        assertEquals(5, p.getValue(0));
        assertEquals(1, p.getValue(1));

        Query all = new Query(null, SqlTrees.select(SqlTrees.t(), null, new AllColumns(null)));
        qr.reset();
        Query twice = new Query(null, SqlTrees.select(SqlTrees.t(), null, SqlTrees.col("Qty"), SqlTrees.col("Qty"), SqlTrees.col("Name"), SqlTrees.col("Id")));
        ColumnProjectionResult t = new ColumnProjectionResult(new QueryContext("SELECT Qty, Qty, Name, Id FROM t", null), twice, qr);
        assertTrue(t.next());
        // A repeated column keeps its own position, so index 3 of the four selected columns is Id.
        assertEquals(1, t.getValue(3));
        qr.reset();
        // The all-columns select keeps all three source columns.
        assertEquals(3, new ColumnProjectionResult(new QueryContext("SELECT * FROM t", null), all, qr).getColumnCount());
    }

    @Test
    void telemetryIsRecordedOnlyOnSuccessAndWhenEnabled() throws Exception {
        List<String> sent = new ArrayList<>();
        UsageRecorder rec = new UsageRecorder() {
            @Override
            public void record(ConnectionSettings settings, int kind, int count) {
                sent.add(kind + "," + count);
            }
        };
        ConnectionSettings settings = new ConnectionSettings();
        QueryResult qr = result("Id:4", new Object[] {1});
        // The first run records kind 3 with count 1 for the one-row result and returns true. A
        // second run on the same, already read result returns false and records nothing. After
        // reset, with DisableTelemetry set, the task returns true without calling record, so the
        // list still holds one entry.
        assertTrue(new TelemetryTask(settings, qr, rec).execute());
        assertEquals(List.of("3,1"), sent);
        assertFalse(new TelemetryTask(settings, qr, rec).execute());
        qr.reset();
        settings.set("DisableTelemetry", "true");
        assertTrue(new TelemetryTask(settings, qr, rec).execute());
        assertEquals(1, sent.size());
    }
}
