/*
 * Checks the tree passes one at a time: column renaming, table validation, collection of WHERE
 * predicates, the INFORMATION_SCHEMA filter rewrite with TableNameVisitor, and binding columns to
 * table metadata. Each test builds a tree with SqlTrees, runs one pass over it, and then checks
 * either the SQL written afterwards or what the pass collected. The passes report problems into
 * the errs list instead of throwing, so tests assert on that list.
 */
package GalviZa;

import static GalviZa.SqlTrees.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SqlVisitorTest {
    /**
     * JUnit Jupiter makes a new test instance per test method by default, so this list starts
     * empty in each test; the validation test clears it by hand between its two runs.
     */
    private final List<Exception> errs = new ArrayList<>();

    @Test
    void columnRenamerMakesLabelsUnique() throws Exception {
        // Three columns all named a plus a star: the renamer is expected to alias them a, a1 and
        // a2 in order and to leave * without an alias.
        SelectStatement s = select(t(), null, col("a"), col("a"), col("a"), new AllColumns(null));
        new ColumnRenamer(null, errs).renameColumns(s, new QueryOptions());
        assertEquals("SELECT [a] AS [a], [a] AS [a1], [a] AS [a2], * FROM [t]", w(s));

        // The same duplicate list on an insert is expected to keep no alias, so the second
        // column's alias stays null.
        InsertStatement insert = new InsertStatement(null);
        insert.setColumns(list(col("a"), col("a")));
        new ColumnRenamer(null, errs).renameColumns(insert, new QueryOptions());
        assertNull(insert.getColumns().get(1).getAlias());
    }

    @Test
    void validationVisitorReportsUnknownTables() {
        QueryOptions options = new QueryOptions();
        // The left side aliases t as y but selects x.a and filters on y.b; the right side aliases
        // u as z and selects y.a and z.a. The exact list expected (x.a and y.a only) shows that
        // each side of the union is checked against its own FROM alias and that y.b in the left
        // WHERE passes.
        SelectStatement left = select(new ConstraintRef(null, null, "t", "y"), eq(col("y", "b"), num("1")), col("x", "a"));
        SelectStatement right = select(new ConstraintRef(null, null, "u", "z"), null, col("y", "a"), col("z", "a"));
        new UnionStatement(left, right).accept(new ValidationVisitor(null, options, errs));
        assertEquals(List.of("Unknown table 'x' in column reference 'x.a'.", "Unknown table 'y' in column reference 'y.a'."),
                errs.stream().map(Exception::getMessage).toList());

        // An insert with no table and a qualified column x.a is expected to produce no error at
        // all.
        InsertStatement insert = new InsertStatement(null);
        insert.setColumns(list(col("x", "a")));
        errs.clear();
        insert.accept(new ValidationVisitor(null, options, errs));
        assertEquals(List.of(), errs);
    }

    @Test
    void sectionCollectingVisitorCollectsLeafPredicates() {
        // The tree is a = 1 AND (b > 2 OR NOT (3 = c)); one section is expected per comparison,
        // including the one under NOT, each read column first.
        BooleanExpression where = new LogicalExpression(eq(col("a"), num("1")), LogicalOperator.And,
                new LogicalExpression(new ComparisonExpression(col("b"), ComparisonOperator.BIGGER, num("2")),
                        LogicalOperator.Or, new NotExpression(eq(num("3"), col("c")))));
        List<Section> secs = new ArrayList<>();
        select(t(), where, col("a")).accept(new SectionCollectingVisitor(null, null, errs, secs));
        assertEquals(List.of("a EQUAL 1", "b BIGGER 2", "c EQUAL 3"),
                secs.stream().map(x -> x.column + " " + x.operator + " " + x.value.getConstant().asString(null)).toList());
        // Beside the three sections, the walk is expected to record exactly one ClassCastException
        // in errs rather than throw it.
        assertEquals(1, errs.size());
        assertInstanceOf(ClassCastException.class, errs.get(0));

        // The column on the right: the operator is mirrored to read column-first.
        secs.clear();
        // Worked case: 2 SMALLER b becomes b BIGGER 2 and 5 BIGGER_EQUAL d becomes d SMALLER_EQUAL
        // 5, with the literal kept as the value.
        select(t(), new LogicalExpression(new ComparisonExpression(num("2"), ComparisonOperator.SMALLER, col("b")), LogicalOperator.And,
                new ComparisonExpression(num("5"), ComparisonOperator.BIGGER_EQUAL, col("d"))), col("a"))
                .accept(new SectionCollectingVisitor(null, null, errs, secs));
        assertEquals(List.of("b BIGGER 2", "d SMALLER_EQUAL 5"), secs.stream().map(x -> x.column + " " + x.operator + " " + x.value.getConstant().asString(null)).toList());
    }

    @Test
    void tableSchemaQueryRewriterPushesSchemaFilters() throws Exception {
        // An AND of equality filters on TABLE_NAME and TABLE_SCHEMA against
        // INFORMATION_SCHEMA.COLUMNS.
        SelectStatement s = select(new ConstraintRef("INFORMATION_SCHEMA", "COLUMNS", null),
                new LogicalExpression(eq(col("TABLE_NAME"), str("Orders")), LogicalOperator.And, eq(col("TABLE_SCHEMA"), str("dbo"))),
                new AllColumns(null));
        // The expected text keeps the original WHERE and ANDs it with a copy whose columns are
        // qualified by COLUMNS.
        Query q = new TableSchemaQueryRewriter(null).rewrite(new Query(null, s));
        assertEquals("SELECT * FROM [INFORMATION_SCHEMA].[COLUMNS] WHERE ([TABLE_NAME] = 'Orders' AND [TABLE_SCHEMA] = 'dbo') "
                + "AND ([COLUMNS].[TABLE_NAME] = 'Orders' AND [COLUMNS].[TABLE_SCHEMA] = 'dbo')", w(q.getStatement()));
        // Given the system table name COLUMNS, the visitor is expected to read schema dbo and
        // table Orders from the rewritten table, the two values the filters named.
        TableNameVisitor names = new TableNameVisitor("COLUMNS");
        q.getSelect().getTable().accept(names);
        assertEquals("dbo/Orders", names.getSchema() + "/" + names.getTableName());

        Query[] passed = new Query[1];
        TableSchemaQueryRewriter first = new TableSchemaQueryRewriter(null);
        // Building a QueryRewriter with first as argument links it after first: the assertions
        // below expect first.rewrite to hand its query to this anonymous rewriter, which records
        // it.
        new QueryRewriter(first) {
            @Override
            public Query rewrite(Query query) {
                passed[0] = query;
                return query;
            }
        };
        // With OR instead of AND, no rewrite is expected: the same Query comes back, reaches the
        // next rewriter unchanged, and keeps the very same WHERE object.
        BooleanExpression or = new LogicalExpression(eq(col("TABLE_NAME"), str("Orders")), LogicalOperator.Or, eq(col("TABLE_SCHEMA"), str("dbo")));
        Query plain = new Query(null, select(new ConstraintRef("INFORMATION_SCHEMA", "COLUMNS", null), or, new AllColumns(null)));
        assertSame(plain, first.rewrite(plain));
        assertSame(plain, passed[0]);
        assertSame(or, plain.getSelect().getWhere());
    }

    @Test
    void columnResolverBindsColumnsToTheirTable() {
        // Alias c over Contacts, with metadata holding columns id and name and a reference
        // qualified as db.dbo.Contacts.
        ConstraintRef ref = new ConstraintRef(null, null, "Contacts", "c");
        ref.table = new TableMeta(new ConstraintRef("db", "dbo", "Contacts", null));
        ref.table.columns.add(new TableColumn(null, "id", "INTEGER"));
        ref.table.columns.add(new TableColumn(null, "name", "VARCHAR(20)"));
        RewriteContext context = new RewriteContext(ref);
        ComparisonExpression c = eq(col("c", "name"), str("x"));
        // Rewrites c in place: its left side is expected to become a column bound to the
        // metadata's qualified name, keeping alias c, with no column alias because it sits inside
        // a comparison.
        ExpressionRewriter.rewrite(c, null, context);
        ColumnReference bound = (ColumnReference) c.getLeft();
        assertEquals("db.dbo.Contacts c", bound.getConstraint().getQualifiedName() + " " + bound.getConstraint().getAlias());
        assertNull(bound.getAlias());

        // A bare column passed directly is expected to gain the alias name but no table
        // constraint.
        Expression top = ExpressionRewriter.rewrite(col("name"), null, context);
        assertEquals("name", top.getAlias());
        assertNull(((ColumnReference) top).getConstraint());
        Expression unknown = col("zz");
        Expression otherTable = col("q", "name");
        // Columns that match nothing in the context, whether an unknown name or an unknown alias
        // q, are expected back as the same objects.
        assertSame(unknown, ExpressionRewriter.rewrite(unknown, null, context));
        assertSame(otherTable, ExpressionRewriter.rewrite(otherTable, null, context));
    }
}
