/*
 * Checks how SQL trees built with the SqlTrees helpers are written back to text. Some function
 * calls are rewritten into standard forms, and ColumnMetadataRewriter renames result columns. Each
 * case pairs a call that is rewritten with one whose argument count does not fit, which is written
 * unchanged.
 */
package GalviZa;

import static GalviZa.SqlTrees.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SqlRewriterTest {

    private static FunctionCall call(String name, String alias, Expression... args) {
        return new FunctionCall(name, alias, list(args));
    }

    @Test
    void iifIsWrittenAsCase() throws Exception {
        SelectStatement s = select(t(), null,
                call("IIF", "r", new ComparisonExpression(col("a"), ComparisonOperator.BIGGER, num("1")), str("x"), str("y")),
                call("IIF", null, col("a"), str("x")));
        // A three-argument IIF becomes a CASE and keeps its alias, while the two-argument IIF
        // stays as written.
        assertEquals("SELECT CASE WHEN [a] > 1 THEN 'x' ELSE 'y' END AS [r], IIF([a], 'x') FROM [t]", w(s));
    }

    @Test
    void isNullIsWrittenAsCase() throws Exception {
        // A one-argument ISNULL, here in the WHERE clause, becomes a CASE yielding 1 or 0, while
        // the two-argument form stays as written.
        SelectStatement s = select(t(), eq(call("ISNULL", null, col("b")), num("1")), call("ISNULL", null, col("a"), col("b")));
        assertEquals("SELECT ISNULL([a], [b]) FROM [t] WHERE CASE WHEN [b] IS NULL THEN 1 ELSE 0 END = 1",
                w(s));
    }

    @Test
    void timestampIsWrittenAsCast() throws Exception {
        SelectStatement s = select(t(), null,
                call("TIMESTAMP", "ts", str("2024-01-02"), str("10:00:00")),
                call("TIMESTAMP", null, col("d")),
                call("TIMESTAMP", null));
        // The date and time arguments are joined with a space by CONCAT before the cast. One
        // argument is cast directly, and a call with none is left as written.
        assertEquals("SELECT CAST(CONCAT('2024-01-02', ' ', '10:00:00') AS timestamp) AS [ts], CAST([d] AS timestamp), "
                + "TIMESTAMP() FROM [t]", w(s));
    }

    @Test
    void columnMetadataRewriterGivesSimpleResultNames() throws Exception {
        SelectStatement s = select(t(), eq(col("@unid"), str("x")), col("@unid"), col("First Name"), num("5"));
        // Result columns whose names contain @ or a space get an alias with those characters
        // replaced by underscores. The literal and the WHERE clause are left unchanged.
        new ColumnMetadataRewriter().apply(s, null);
        assertEquals("SELECT [@unid] AS [_unid], [First Name] AS [First_Name], 5 FROM [t] WHERE [@unid] = 'x'", w(s));
    }
}
