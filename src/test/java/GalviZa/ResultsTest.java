package GalviZa;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ResultsTest {

    /** A result of the named columns (INTEGER when the name starts with "Id" or "Qty", else VARCHAR). */
    static QueryResult result(String names, Object[]... rows) {
        String[] n = names.split(",");
        ColumnMeta[] columns = new ColumnMeta[n.length];
        for (int i = 0; i < n.length; i++) {
            int type = n[i].startsWith("Id") || n[i].startsWith("Qty") ? Types.INTEGER : Types.VARCHAR;
            columns[i] = new ColumnMeta(i + 1, "", "", "T", "", n[i], null, type, 10, -1, -1,
                    false, false, false, true, true, false, false, null, null, null);
        }
        return new QueryResult(columns, new ArrayList<>(List.of(rows)), -1);
    }

    @Test
    void bufferingKeepsTheRowsAfterTheSourceIsRead() throws Exception {
        QueryResult qr = result("Id,Name", new Object[] {1, "a"}, new Object[] {2, "b"});
        ResultBufferer b = new ResultBufferer();
        b.processResult(qr);
        assertFalse(qr.next());
        assertEquals(1, b.getResults().size());
        QueryResult kept = b.getResults().get(0);
        assertEquals(2, kept.getRowCount());
        assertTrue(kept.next());
        assertEquals("a", kept.getValue(1));

        b.processResult(result("Id"));
        assertEquals(0, b.getResults().get(1).getRowCount());
    }

    @Test
    void cursorFetchesARowByNumber() throws Exception {
        ResultCursor qr = result("Id,Name", new Object[] {1, "a"}, new Object[] {2, "b"});
        assertArrayEquals(new Object[] {2, "b"}, qr.getRow(1).values);
        qr.close();
        qr.close();
    }
}
