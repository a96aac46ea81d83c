/*
 * Compiles function calls through the session's expression factory and folds constant parts of a
 * SELECT tree into literals. A compiled call evaluates against a row map, reports a result type
 * and says whether it is constant. Unknown names fail only when their function info is requested.
 * ConstantFoldingRewriter replaces constant calls and arithmetic with their values but leaves
 * per-row calls, row-number calls and unknown functions as written. With a live connection, it
 * runs EXISTS subqueries once and replaces them with their result.
 */
package GalviZa;

import static GalviZa.SqlTrees.*;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** Calls compiled through the session's expression factory: evaluated per row, and folded into constants. */
class FoldingTest {
    private final Session session = new Session(null, new ConnectionSettings());
    private final EvaluationContext ctx = new EvaluationContext(session, new HashMap<>(), null);

    /**
     * Wraps the arguments in a list for FunctionCall; the alias is null where the call is not a
     * select item.
     */
    private static FunctionCall call(String name, String alias, Expression... args) {
        return new FunctionCall(name, alias, list(args));
    }

    @Test
    void callIsEvaluatedByName() throws Exception {
        CompiledExpression constant = session.getExpressionFactory().compile(call("INITCAP", null, str("abc")));
        assertEquals("Abc", constant.evaluate(ctx, null));
        assertEquals(12, constant.getResultType(ctx).type);
        assertTrue(constant.isConstant());
        CompiledExpression perRow = session.getExpressionFactory().compile(call("MOD", null, col("n"), num("4")));
        // MOD over column n with 6 from the row map and 4 gives 2, and the column reference makes
        // the call non-constant.
        assertEquals(2, perRow.evaluate(ctx, Map.of("n", 6)));
        assertEquals(4, perRow.getResultType(ctx).type);
        assertFalse(perRow.isConstant());
        // A decimal operand makes MOD return a double: 7 mod 2.5 is 2.0.
        assertEquals(2.0, session.getExpressionFactory().compile(call("MOD", null, col("n"), num("2.5"))).evaluate(ctx, Map.of("n", 7)));
        // Compiling an unknown name succeeds; the error appears only when getFunctionInfo looks
        // the name up.
        CompiledExpression unknown = session.getExpressionFactory().compile(call("FOO", null));
        assertEquals("Unknown function: FOO.", assertThrows(ConversionException.class, () -> unknown.getFunctionInfo(ctx)).getMessage());
    }

    @Test
    void constantCallsAreFolded() throws Exception {
        SelectStatement s = select(t(), eq(col("a"), new BinaryExpression(num("1"), "+", num("2"))),
                call("MOD", "m", num("7"), num("3")), call("CAST", "c", str("12.7"), str("int")),
                call("_ROW_NUMBER_", "r"), call("FOO", "f"), call("INITCAP", "i", col("n")));
        new ConstantFoldingRewriter(session).apply(s, Map.of());
        // 7 mod 3 folds to 1, "12.7" cast to int folds to 12 and 1 + 2 in the WHERE clause folds
        // to 3, while the row-number call, the unknown FOO and INITCAP over a column stay as
        // written.
        assertEquals("SELECT 1 AS [m], 12 AS [c], _ROW_NUMBER_() AS [r], FOO() AS [f], INITCAP([n]) AS [i] FROM [t] WHERE [a] = 3", w(s));
        SelectStatement decimal = select(t(), null, call("MOD", "f", num("7.5"), num("2")));
        new ConstantFoldingRewriter(session).apply(decimal, Map.of());
        // 7.5 mod 2 folds to the decimal 1.5.
        assertEquals("SELECT 1.5 AS [f] FROM [t]", w(decimal));
    }

    @Test
    void existsItemRunsOnce() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sqlite::memory:")) {
            // One table holding a single row with id 5.
            c.createStatement().executeUpdate("CREATE TABLE t (id INTEGER); INSERT INTO t VALUES (5)");
            SelectStatement s = select(t(), null, new ExistsExpression(select(t(), eq(col("id"), num("5")), col("id"))),
                    new ExistsExpression(select(t(), eq(col("id"), num("6")), col("id"))));
            new ConstantFoldingRewriter(new Session(c, new ConnectionSettings())).apply(s, Map.of());
            // The subquery matching id 5 finds the row and folds to TRUE, and the one matching id
            // 6 finds nothing and folds to FALSE.
            assertEquals("SELECT TRUE, FALSE FROM [t]", w(s));
        }
    }
}
