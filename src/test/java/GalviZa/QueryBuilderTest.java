/*
 * Checks that QueryBuilder picks its statement kind from which condition lists hold values, that
 * QuotedStringExpression escapes formula text, and that DropConstraintStatement exposes its target
 * and command type. The builder test reuses one instance and changes its fields between buildSql
 * calls, so each assertion depends on the state left by the steps before it.
 */
package GalviZa;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class QueryBuilderTest {

    @Test
    void buildsDmlFromBeforeAndAfterValues() throws Exception {
        QueryBuilder qb = new QueryBuilder();
        qb.tableName = qb.alias = "Account";
        qb.beforeConditions.add(new ColumnValue("Id", "\"7\"", "int"));
        qb.afterConditions.add(new ColumnValue("Name", "\"Bob\"", "string"));
        // With both before and after values the builder emits an UPDATE. The parameter list
        // checked next shows that SET values are numbered first (_0) and WHERE values after (_1),
        // and that the surrounding double quotes are stripped from each value.
        assertEquals("UPDATE [Account] SET [Name] = ? WHERE [Id] = ?", qb.buildSql());
        assertEquals("_0=Bob string, _1=7 int", qb.parameters.stream().map(p -> p.name + "=" + p.value + " " + p.dataType)
                .collect(java.util.stream.Collectors.joining(", ")));

        // Outer mode turns the same before/after pair into an UPSERT that lists only the after
        // columns, and qualified prefixes the schema.
        qb.outerMode = qb.qualified = true;
        qb.schemaName = "dbo";
        qb.alias = "";
        assertEquals("UPSERT INTO [dbo].[Account] ([Name]) VALUES (?)", qb.buildSql());
        qb.beforeConditions.clear();
        qb.outerMode = qb.qualified = false;
        qb.alias = "Account";
        // With only after values left, the builder emits an INSERT.
        assertEquals("INSERT INTO [Account] ([Name]) VALUES (?)", qb.buildSql());
        qb.afterConditions.clear();
        Exception e = assertThrows(Exception.class, qb::buildSql);
        assertEquals("Unable to execute command: either 'after' or 'before' must be present.", e.getMessage());
        qb.beforeConditions.add(new ColumnValue("Id", "7", "int"));
        // With only before values, the builder emits a DELETE keyed on them; this value carries no
        // quotes.
        assertEquals("DELETE FROM [Account] WHERE [Id] = ?", qb.buildSql());
    }

    @Test
    void quotedStringExpressionEscapesFormulaText() {
        QuotedStringExpression e = new QuotedStringExpression("x");
        // Each backslash and double quote gets a backslash in front of it, and the whole text is
        // wrapped in double quotes.
        assertEquals("\"say \\\"hi\\\" \\\\n\"", e.quote("say \"hi\" \\n"));
        // 12 is java.sql.Types.VARCHAR.
        assertEquals(12, e.getValueType().getDataType());
    }

    @Test
    void dropConstraintStatementNamesItsTarget() {
        DropConstraintStatement drop = new DropConstraintStatement(new ConstraintRef("dbo", "PK_Orders", null));
        assertEquals("PK_Orders", drop.getTarget().getName());
        assertEquals(CommandType.DROP_CONSTRAINT, drop.getType());
    }
}
