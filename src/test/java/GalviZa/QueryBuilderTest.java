package GalviZa;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class QueryBuilderTest {

    @Test
    void quotedStringExpressionEscapesFormulaText() {
        QuotedStringExpression e = new QuotedStringExpression("x");
        assertEquals("\"say \\\"hi\\\" \\\\n\"", e.quote("say \"hi\" \\n"));
        assertEquals(12, e.getValueType().getDataType());
    }

    @Test
    void dropConstraintStatementNamesItsTarget() {
        DropConstraintStatement drop = new DropConstraintStatement(new ConstraintRef("dbo", "PK_Orders", null));
        assertEquals("PK_Orders", drop.getTarget().getName());
        assertEquals(CommandType.DROP_CONSTRAINT, drop.getType());
    }
}
