package GalviZa;

import static GalviZa.SqlTrees.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SqlVisitorTest {
    private final List<Exception> errs = new ArrayList<>();

    @Test
    void columnRenamerMakesLabelsUnique() throws Exception {
        SelectStatement s = select(t(), null, col("a"), col("a"), col("a"), new AllColumns(null));
        new ColumnRenamer(null, errs).renameColumns(s, new QueryOptions());
        assertEquals("SELECT [a] AS [a], [a] AS [a1], [a] AS [a2], * FROM [t]", w(s));

        InsertStatement insert = new InsertStatement(null);
        insert.setColumns(list(col("a"), col("a")));
        new ColumnRenamer(null, errs).renameColumns(insert, new QueryOptions());
        assertNull(insert.getColumns().get(1).getAlias());
    }

    @Test
    void validationVisitorReportsUnknownTables() {
        QueryOptions options = new QueryOptions();
        SelectStatement left = select(new ConstraintRef(null, null, "t", "y"), eq(col("y", "b"), num("1")), col("x", "a"));
        SelectStatement right = select(new ConstraintRef(null, null, "u", "z"), null, col("y", "a"), col("z", "a"));
        new UnionStatement(left, right).accept(new ValidationVisitor(null, options, errs));
        assertEquals(List.of("Unknown table 'x' in column reference 'x.a'.", "Unknown table 'y' in column reference 'y.a'."),
                errs.stream().map(Exception::getMessage).toList());

        InsertStatement insert = new InsertStatement(null);
        insert.setColumns(list(col("x", "a")));
        errs.clear();
        insert.accept(new ValidationVisitor(null, options, errs));
        assertEquals(List.of(), errs);
    }

    @Test
    void sectionCollectingVisitorCollectsLeafPredicates() {
        BooleanExpression where = new LogicalExpression(eq(col("a"), num("1")), LogicalOperator.And,
                new LogicalExpression(new ComparisonExpression(col("b"), ComparisonOperator.BIGGER, num("2")),
                        LogicalOperator.Or, new NotExpression(eq(num("3"), col("c")))));
        List<Section> secs = new ArrayList<>();
        select(t(), where, col("a")).accept(new SectionCollectingVisitor(null, null, errs, secs));
        assertEquals(List.of("a EQUAL 1", "b BIGGER 2", "c EQUAL 3"),
                secs.stream().map(x -> x.column + " " + x.operator + " " + x.value.getConstant().asString(null)).toList());
        assertEquals(1, errs.size());
        assertInstanceOf(ClassCastException.class, errs.get(0));
    }
}
