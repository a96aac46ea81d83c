/*
 * Checks the SQL text produced from hand-built trees: select clauses, UNION, UPDATE, upsert,
 * DELETE and CREATE TABLE, and the parameter styles. The default writer quotes names with
 * brackets; the sqlite dialect uses double quotes and the MySQL dialect uses backticks.
 */
package GalviZa;

import static GalviZa.SqlTrees.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SqlWriterTest {

    @Test
    void writesSelectForms() throws Exception {
        SelectStatement inner = select(t(), eq(col("id"), num("5")), col("id"));
        // In the expected text a ] inside an alias is doubled to ]] and a quote inside a string is
        // doubled to ''. The nested OR is put in parentheses, as are the operand of NOT and the
        // unary-then-binary arithmetic.
        SelectStatement s = select(new ConstraintRef("db", "dbo", "Orders", "o"),
                new LogicalExpression(
                        new LogicalExpression(eq(col("o", "a"), str("it's")), LogicalOperator.Or,
                                new NotExpression(new ComparisonExpression(col("b"), ComparisonOperator.IN,
                                        new ListExpression(num("1"), num("2"))))),
                        LogicalOperator.And,
                        new ComparisonExpression(col("c"), ComparisonOperator.IS_NOT, LiteralExpression.nullValue())),
                new AllColumns(null),
                new ColumnReference("x]y", new BinaryExpression(new UnaryExpression("-", col("a")), "*", num("2"))),
                new FunctionCall("COUNT", "n", list(col("a")), true),
                new ExistsExpression(inner),
                new LiteralExpression(ValueType.BOOLEAN, "true"));
        // limit and offset are plain fields and are expected to come out as LIMIT 10 OFFSET 5
        // after the WHERE clause.
        s.limit = 10;
        s.offset = 5;
        assertEquals("SELECT *, (-[a] * 2) AS [x]]y], COUNT(DISTINCT [a]) AS [n], "
                + "EXISTS (SELECT [id] FROM [t] WHERE [id] = 5), TRUE FROM [db].[dbo].[Orders] [o] "
                + "WHERE ([o].[a] = 'it''s' OR NOT ([b] IN (1, 2))) AND [c] IS NOT NULL LIMIT 10 OFFSET 5",
                w(s));
        // The same inner select on both sides of UNION, expected without parentheses around either
        // side.
        assertEquals("SELECT [id] FROM [t] WHERE [id] = 5 UNION SELECT [id] FROM [t] WHERE [id] = 5",
                w(new UnionStatement(inner, inner)));
    }

    @Test
    void writesDmlWithParameterStyles() throws Exception {
        UpdateStatement update = new UpdateStatement(null);
        update.setTable(new ConstraintRef("dbo", "T", "x"));
        // Three value forms: a named parameter, a typed datetime parameter and a null value. The
        // default writer is expected to print ? for the first two and NULL for the third, and a
        // parameter wrapping a literal as the literal 7.
        update.setColumns(list(new ColumnReference("a", new ParameterExpression("@p1")),
                new ColumnReference("b", new ParameterExpression(ValueType.DATETIME, "2024-01-02")),
                new ColumnReference("c", null)));
        update.setWhere(eq(col("id"), new ParameterExpression(num("7"))));
        assertEquals("UPDATE [dbo].[T] SET [a] = ?, [b] = ?, [c] = NULL WHERE [id] = 7", w(update));

        // The default dialect switched to named parameters with inline literals: @p1 keeps its
        // name and the datetime value is written as a quoted string.
        SqlDialect named = SqlDialect.getDefault();
        named.setParameterStyle(ParameterStyle.NAMED);
        named.setInlineLiterals(true);
        assertEquals("UPDATE [dbo].[T] SET [a] = @p1, [b] = '2024-01-02', [c] = NULL WHERE [id] = 7",
                named.render(update));

        // An upsert is expected as INSERT OR REPLACE in sqlite and as REPLACE INTO in MySQL;
        // forName is given sqlite, MySQL and Sqlite across this test, so the lookup is expected to
        // ignore case.
        InsertStatement upsert = new UpsertStatement(null);
        upsert.setTable(new ConstraintRef("T"));
        upsert.setColumns(list(new ColumnReference("a", str("v"))));
        assertEquals("INSERT OR REPLACE INTO \"T\" (\"a\") VALUES ('v')", SqlDialect.forName("sqlite").render(upsert));
        assertEquals("REPLACE INTO `T` (`a`) VALUES ('v')", SqlDialect.forName("MySQL").render(upsert));

        DeleteStatement delete = new DeleteStatement(null);
        delete.setTable(new ConstraintRef("T"));
        assertEquals("DELETE FROM [T]", w(delete));

        CreateTableStatement create = new CreateTableStatement(null);
        create.setTable(new ConstraintRef(null, "s", "T", null));
        create.setColumns(list(new TableColumn(null, "Id", "INTEGER"), new TableColumn(null, "Name", "VARCHAR(10)")));
        assertEquals("CREATE TABLE \"s\".\"T\" (\"Id\" INTEGER, \"Name\" VARCHAR(10))",
                SqlDialect.forName("Sqlite").render(create));
    }
}
