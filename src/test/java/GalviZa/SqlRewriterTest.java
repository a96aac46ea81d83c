package GalviZa;

import static GalviZa.SqlTrees.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SqlRewriterTest {

    @Test
    void columnMetadataRewriterGivesSimpleResultNames() throws Exception {
        SelectStatement s = select(t(), eq(col("@unid"), str("x")), col("@unid"), col("First Name"), num("5"));
        new ColumnMetadataRewriter().apply(s, null);
        assertEquals("SELECT [@unid] AS [_unid], [First Name] AS [First_Name], 5 FROM [t] WHERE [@unid] = 'x'", w(s));
    }
}
