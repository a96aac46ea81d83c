/*
 * Runs DominoQueryExecutor, the metadata calls, ViewSearchOperation, AttachmentDownloader and the
 * formula and pushdown rules against a DominoStubServer that serves the files under
 * src/test/resources/domino. Each test checks the rows produced and, where relevant, the query
 * text sent to the server. The server starts once per class on a free port and is closed after all
 * tests. Each select call builds a fresh executor and keeps it in a field, so the test can read
 * the request it sent.
 */
package GalviZa;

import static GalviZa.SqlTrees.col;
import static GalviZa.SqlTrees.eq;
import static GalviZa.SqlTrees.num;
import static GalviZa.SqlTrees.str;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Domino jobs against the stand-in server and its contacts.nsf data file. */
class DominoTest {
    /**
     * A 32-character unid; UnidPushdownRule accepts this length and refuses its 31-character tail.
     */
    static final String ANN = "0123456789ABCDEF0123456789ABCDEF";
    static DominoStubServer server;
    /**
     * The page-provider lambda writes here, so a test can see the marker for the next page; null
     * after a call means no further page was offered.
     */
    final String[] mark = new String[1];
    DominoQueryExecutor executor;

    @BeforeAll
    static void start() throws Exception {
        server = DominoStubServer.start(Path.of("src/test/resources/domino"), 0);
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    /**
     * The settings come as name/value pairs in order, so the count must be even or settings[i + 1]
     * goes out of bounds.
     */
    static DominoSettings connection(String... settings) {
        DominoSettings c = new DominoSettings();
        c.set("Server", server.url());
        c.set("Database", "contacts.nsf");
        for (int i = 0; i < settings.length; i += 2)
            c.set(settings[i], settings[i + 1]);
        return c;
    }

    /**
     * next is the marker from a previous page, or null for the first page; the method returns the
     * rows the executor wrote.
     */
    List<NamedValueSink> select(DominoSettings c, String next, String table, BooleanExpression where, Expression... columns)
            throws Exception {
        NamedValueSink in = new NamedValueSink();
        in.set("connection", c);
        in.set("query", new Query(null, SqlTrees.select(new ConstraintRef(null, table, null), where, columns)));
        // The cast gives the lambda its target type; it stores each marker in mark[0].
        in.set("pageprovider", (MarkerSupport) m -> mark[0] = m);
        in.set("rows@next", next);
        RecordWriter w = new RecordWriter(in, null);
        executor = new DominoQueryExecutor();
        executor.execute(w);
        return w.rows;
    }

    /**
     * Values of one row are joined by spaces and rows by "; ", and String.valueOf prints a missing
     * value as null.
     */
    static String rows(List<? extends NamedValueSink> rows, String... names) {
        StringJoiner all = new StringJoiner("; ");
        for (NamedValueSink row : rows) {
            StringJoiner one = new StringJoiner(" ");
            for (String name : names)
                one.add(String.valueOf(row.get(name)));
            all.add(one.toString());
        }
        return all.toString();
    }

    static ComparisonExpression cmp(Expression left, ComparisonOperator op, Expression right) {
        return new ComparisonExpression(left, op, right);
    }

    @Test
    void selectOnViewPushesTheWhereDownAndPages() throws Exception {
        DominoSettings c = connection();
        // Age > 40 keeps only Bob, and the request shows the WHERE sent to the server after the
        // view restriction.
        assertEquals("Bob 45", rows(select(c, null, "People", cmp(col("Age"), ComparisonOperator.BIGGER, num("40")), col("FirstName"), col("Age")), "FirstName", "Age"));
        assertEquals("IN ('People') AND Age > 40", executor.request.get("Query"));
        assertEquals("Ann", rows(select(c, null, "People", eq(col("FirstName"), new ParameterExpression(ValueType.STRING, "Ann")), col("FirstName")), "FirstName"));

        // With PageSize 1 the first call returns Ann and hands back marker "1". Passing "1" as
        // next returns Bob and sets no new marker, which is why mark[0] is reset to null first.
        DominoSettings paged = connection("PageSize", "1");
        assertEquals("Ann", rows(select(paged, null, "People", null, col("FirstName")), "FirstName"));
        assertEquals("1", mark[0]);
        mark[0] = null;
        assertEquals("Bob", rows(select(paged, "1", "People", null, col("FirstName")), "FirstName"));
        assertNull(mark[0]);

        assertEquals("Could not fetch table information for [Nope]",
                assertThrows(ConversionException.class, () -> select(c, null, "Nope", null, col("X"))).getMessage());
        // A column compared with another column cannot go to the server, and with
        // SupportEnhancedSQL off the query is refused.
        BooleanExpression partial = new LogicalExpression(cmp(col("Age"), ComparisonOperator.BIGGER, num("40")), LogicalOperator.And, eq(col("FirstName"), col("Age")));
        assertTrue(assertThrows(ConversionException.class, () -> select(connection("SupportEnhancedSQL", "false"), null, "People", partial, col("Age")))
                .getMessage().startsWith("Cannot execute this query. Requires client-side support"));
    }

    @Test
    void selectOnAttachmentsIsPagedByTheServer() throws Exception {
        DominoSettings c = connection("PageSize", "1");
        // The attachments table filters by unid on the server through @DocumentUniqueID, and
        // PageSize 1 again yields marker "1".
        assertEquals(ANN + " cv.txt 5", rows(select(c, null, "Attachments", eq(col("@unid"), str(ANN)), col("@unid"), col("FileName"), col("Size")), "@unid", "FileName", "Size"));
        assertEquals("@DocumentUniqueID in ('" + ANN + "')", executor.request.get("Query"));
        assertEquals("1", mark[0]);
        // With UseSimpleNames the column is called _unid, and an IN list with one value produces
        // the same request.
        select(connection("UseSimpleNames", "true"), null, "Attachments", cmp(col("_unid"), ComparisonOperator.IN, new ListExpression(str(ANN))), col("_unid"));
        assertEquals("@DocumentUniqueID in ('" + ANN + "')", executor.request.get("Query"));
        assertEquals("Formulas are only supported with enhanced SQL", assertThrows(ConversionException.class,
                () -> select(c, null, "Attachments", null, new FunctionCall("UPPER", SqlTrees.list(col("FileName"))))).getMessage());
    }

    @Test
    void selectOnChildTableExpandsTheArray() throws Exception {
        DominoSettings c = connection("ExpandArrays", "true");
        // With ExpandArrays each element of Tags becomes its own row, numbered from 0 in @offset,
        // and the unid filter goes into the request as a formula.
        assertEquals(ANN + " 0 red; " + ANN + " 1 blue", rows(select(c, null, "People_Tags", eq(col("@unid"), str(ANN)), col("@unid"), col("@offset"), col("Tags")), "@unid", "@offset", "Tags"));
        assertEquals("IN ('People') AND @fl('@Text(@DocumentUniqueID)') = '" + ANN + "'", executor.request.get("Query"));
        // IS is accepted only with NULL or NOT NULL on the right.
        assertEquals("Only IS NULL and IS NOT NULL are allowed for IS", assertThrows(ConversionException.class,
                () -> select(c, null, "People_Tags", cmp(col("Tags"), ComparisonOperator.IS, num("5")), col("Tags"))).getMessage());
    }

    @Test
    void whereBecomesFormulaWithTypedParameters() throws Exception {
        FormulaConverter f = new FormulaConverter();
        // Column types come from the People view metadata, so Age is numeric and string text
        // compared with it is read as a number.
        f.setColumnInfo(new ViewColumnMeta(connection().getColumns(null, null, "People")));
        f.setFormName("People");
        // Every formula starts with the form restriction and joins further conditions with AND,
        // with a compound condition in parentheses.
        assertEquals("IN ('People') AND (FirstName = 'Ann' AND Age >= 30)", f.buildFormula(new LogicalExpression(
                eq(col("FirstName"), str("Ann")), LogicalOperator.And, cmp(col("Age"), ComparisonOperator.BIGGER_EQUAL, num("30")))));
        assertTrue(f.isValid());
        // A parameter is not inlined but becomes ?cdata1, and writeParameters adds its name, value
        // and type text to the sink.
        assertEquals("IN ('People') AND FirstName = ?cdata1", f.buildFormula(eq(col("FirstName"), new ParameterExpression(ValueType.STRING, "Ann"))));
        NamedValueSink sink = new NamedValueSink();
        f.writeParameters(sink);
        assertEquals("cdata1 Ann text", rows(List.of(sink), "QueryParameterNames", "QueryParameterValues", "QueryParameterTypes"));
        assertEquals("IN ('People')", f.buildFormula(null));
        // The string "1e3" against numeric Age is written as the number 1000.
        assertEquals("IN ('People') AND Age = 1000", f.buildFormula(eq(col("Age"), str("1e3"))));
        // "NaN" cannot serve as a number, so the condition is dropped and isValid turns false,
        // leaving only the form restriction.
        assertEquals("IN ('People')", f.buildFormula(eq(col("Age"), str("NaN"))));
        assertFalse(f.isValid());
        // <> must be rewritten before buildFormula; passed in directly, it throws.
        assertEquals("Normalization should remove <> operator", assertThrows(ConversionException.class,
                () -> f.buildFormula(cmp(col("Age"), ComparisonOperator.NOT_EQUAL, num("3")))).getMessage());
    }

    @Test
    void pushdownDecisionAndUnidTest() {
        assertTrue(UnidPushdownRule.isUnid(ANN));
        assertFalse(UnidPushdownRule.isUnid(ANN.substring(1)));
        UnidPushdownRule r = new UnidPushdownRule();
        r.setSettings(connection());
        // prepare binds the rule to a table. On Attachments only the unid column is pushable, and
        // UseSimpleNames renames it to _unid.
        r.prepare(new RuleContext("Attachments"));
        assertTrue(r.isPushable(eq(col("@unid"), str(ANN))));
        assertFalse(r.isPushable(eq(col("FileName"), str("x"))));
        r.setSettings(connection("UseSimpleNames", "true"));
        r.prepare(new RuleContext("Attachments"));
        assertTrue(r.isPushable(eq(col("_unid"), str(ANN))));
        r.prepare(new RuleContext("People"));
        // On a view table, a column compared with a literal is pushable, but a column against
        // another column is not.
        assertTrue(r.isPushable(cmp(col("Age"), ComparisonOperator.BIGGER, num("40"))));
        assertFalse(r.isPushable(eq(col("Age"), col("Size"))));
    }

    @Test
    void viewSearchAndRowScan() throws Exception {
        // The connection in the sink supplies the settings, and Fields and FieldLabels are
        // appended in matching order, so FirstName comes back under the label Name.
        NamedValueSink in = new NamedValueSink(connection());
        in.set("ViewName", "People");
        in.set("Query", "IN ('People')");
        in.append("Fields", "FirstName");
        in.append("FieldLabels", "Name");
        in.append("ArrayFields", "false");
        RecordWriter w = new RecordWriter(in, null);
        assertEquals("Ann; Bob", rows(List.of(w.query(new ViewSearchOperation(), in)), "Name"));
        // DoRowscan makes the operation return one row per column, with its key, type and array
        // flags, instead of data rows.
        in.set("DoRowscan", "true");
        assertEquals("@unid true string false; FirstName false string false; Age false double false; Tags false string true",
                rows(List.of(w.query(new ViewSearchOperation(), in)), "ColumnName", "IsKey", "DataTypeName", "IsArray"));
        DominoProto.ColumnValue v = DominoProto.ColumnValue.newBuilder()
                .setTextValues(DominoProto.TextList.newBuilder().addValues("a").addValues(""))
                .setNumberValues(DominoProto.NumberList.newBuilder().addValues(2.0)).build();
        // formatValue merges the text and number lists into one JSON array and leaves out the
        // empty text entry.
        assertEquals("[\"a\",2.0]", ViewSearchOperation.formatValue(v, true));

        in.set("ViewName", "Nope");
        assertEquals("Could not search view [Nope] (View not found)",
                assertThrows(ConversionException.class, () -> w.query(new ViewSearchOperation(), in)).getMessage());
        in.remove("ViewName");
        assertEquals("View name must be provided to RPC operation",
                assertThrows(ConversionException.class, () -> w.query(new ViewSearchOperation(), in)).getMessage());
    }

    @Test
    void downloadAttachmentToMemoryFileAndStream(@TempDir Path dir) throws Exception {
        NamedValueSink in = new NamedValueSink(connection());
        in.set("unid", ANN);
        in.set("FileName", "cv.txt");
        RecordWriter w = new RecordWriter(in, null);
        new AttachmentDownloader().startDownload(w);
        // With no destination set, the file content comes back Base64-encoded in FileData, along
        // with a Success flag.
        assertEquals("true SGVsbG8=", rows(w.rows, "Success", "FileData"));

        // DownloadPath writes the file to disk; the same sink is reused, so earlier keys stay set.
        in.set("DownloadPath", dir.resolve("cv.txt").toString());
        new AttachmentDownloader().startDownload(new RecordWriter(in, null));
        assertEquals("Hello", Files.readString(dir.resolve("cv.txt")));

        boolean[] closed = {false};
        ByteArrayOutputStream stream = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // A stream under stream:FileStream receives the bytes and is closed by the downloader,
        // which the overridden close records.
        in.set("stream:FileStream", stream);
        new AttachmentDownloader().startDownload(new RecordWriter(in, null));
        assertEquals("Hello", stream.toString());
        assertTrue(closed[0]);

        in.set("FileName", "nope.txt");
        // The error names the file, the note's unid and the database.
        assertEquals("Attachment [nope.txt] does not exist on note [" + ANN + "] in [contacts.nsf]", assertThrows(
                ConversionException.class, () -> new AttachmentDownloader().startDownload(new RecordWriter(in, null))).getMessage());
    }

    @Test
    void listTablesAndTheirColumns() throws Exception {
        DominoSettings c = connection();
        // Only the view-backed table has a viewName; Attachments reports null.
        assertEquals("Attachments null; People People", rows(List.of(c.getTables(null, null, null)), "TableName", "other:viewName"));
        // The columns are listed @unid, Age, FirstName, Tags, an order that differs from Ordinal;
        // only @unid is a key and has a size, 32.
        assertEquals("@unid 1 string true 32; Age 3 double false null; FirstName 2 string false null; Tags 4 string false null",
                rows(List.of(c.getColumns(null, null, "People")), "ColumnName", "Ordinal", "DataTypeName", "IsKey", "ColumnSize"));
        // Table lookup ignores case, and in this listing index 2 is FirstName and index 3 is Tags.
        ColumnMeta[] people = c.getColumns(null, null, "people");
        assertEquals("The value of the FirstName view column", people[2].get("Description"));
        assertEquals("true", people[3].get("IsArray"));
        assertEquals("@unid string; @modified datetime; FileName string; Size long",
                rows(List.of(c.getColumns(null, null, "Attachments")), "ColumnName", "DataTypeName"));

        DominoSettings expanded = connection("ExpandArrays", "true");
        // ExpandArrays adds a child table People_Tags that names its parent table and the array
        // field it expands.
        assertEquals("Attachments null null; People null null; People_Tags People Tags",
                rows(List.of(expanded.getTables(null, null, null)), "TableName", "other:parentTable", "other:childField"));
        // The child's @unid references the parent's @unid, and @offset is an integer position.
        assertEquals("@unid [People].[@unid] string; @offset null integer; Tags null string",
                rows(List.of(expanded.getColumns(null, null, "People_Tags")), "ColumnName", "References", "DataTypeName"));

        NamedValueSink in = new NamedValueSink(c);
        in.set("connection", c);
        in.set("TableType", "TABLE");
        RecordWriter w = new RecordWriter(in, null);
        // Asked for TABLE types, AttachmentTablesMetadata writes no rows.
        new AttachmentTablesMetadata().getTables(w);
        assertTrue(w.rows.isEmpty());
    }

    @Test
    void renamedViewKeepsItsColumns(@TempDir Path dir) throws Exception {
        // The copied design file gives the view a name with a space; a second server serves the
        // temp directory on its own port and is closed in finally.
        Files.writeString(dir.resolve("contacts.nsf.xml"), Files.readString(Path.of("src/test/resources/domino/contacts.nsf.xml"))
                .replace("view name=\"People\"", "view name=\"All People\""));
        DominoStubServer renamed = DominoStubServer.start(dir, 0);
        try {
            DominoSettings c = new DominoSettings();
            c.set("Server", renamed.url());
            c.set("Database", "contacts.nsf");
            c.set("UseSimpleNames", "true");
            // UseSimpleNames turns the space in "All People" into an underscore and @unid into
            // _unid, and the columns are still found.
            assertEquals("_unid; Age; FirstName; Tags", rows(List.of(c.getColumns(null, null, "All_People")), "ColumnName"));
        } finally {
            renamed.close();
        }
    }

    @Test
    void columnRecordsFromDesignXml(@TempDir Path dir) throws Exception {
        Path xml = dir.resolve("design.xml");
        Files.writeString(xml, "<database><view name=\"V\"><column itemname=\"c1\"><columnheader title=\"T1\"/><code event=\"value\">"
                + "<formula>Subject</formula></code></column><column itemname=\"c2\"><columnheader title=\"\"/></column></view></database>");
        RecordWriter w = new RecordWriter(new NamedValueSink(), null);
        ColumnXmlHandler x = new ColumnXmlHandler(w);
        x.setInput(xml.toString());
        x.parse();
        // An empty title falls back to the item name, so c2 appears as both column name and
        // internal name, with an empty formula.
        assertEquals("V T1 Subject c1; V c2  c2", rows(w.rows, "ViewName", "ColumnName", "ColumnFormula", "ColumnInternalName"));
    }

    @Test
    void responseStreamIsDecodedFrameByFrame() throws Exception {
        // The frame holds a flag byte, a four-byte big-endian length of 2, then two message bytes.
        // It is fed in two pieces split after byte 3, so the handler must buffer a partial header.
        byte[] b = {0, 0, 0, 0, 2, 0x0A, 0};
        List<com.google.protobuf.Message> got = new ArrayList<>();
        ResponseMessage request = new ResponseMessage(DominoProto.SearchRequest.getDefaultInstance());
        DominoResponseHandler h = new DominoResponseHandler(m -> got.add(m.getMessage()), request);
        h.onData(1, b, 0, 3);
        h.onData(1, b, 3, 4);
        // checkComplete passes once a whole frame has arrived and been handed to the callback as a
        // SearchResponse.
        h.checkComplete();
        assertTrue(((DominoProto.SearchResponse) got.get(0)).hasStatus());
        DominoResponseHandler cut = new DominoResponseHandler(m -> got.add(m.getMessage()), request);
        // Only three bytes arrived, so the length prefix is incomplete and checkComplete throws.
        cut.onData(1, b, 0, 3);
        assertEquals("End of response stream: expected encoded message length",
                assertThrows(ConversionException.class, cut::checkComplete).getMessage());
    }

    @Test
    void documentBufferCarriesItsSettings() {
        byte[] buf = {0, 0, 0, 5, 42};
        DocumentHolder holder = new DocumentHolder(buf);
        // The holder reads its settings from the buffer, giving flags 5, and toBytes returns the
        // same five bytes.
        assertEquals(5, holder.settings.flags);
        assertEquals(List.of((byte) 0, (byte) 0, (byte) 0, (byte) 5, (byte) 42), toList(holder.toBytes()));
        // Without a document, toBytes returns an empty array.
        holder.document = null;
        assertEquals(0, holder.toBytes().length);
    }

    /**
     * Boxes the bytes so assertEquals can compare them as lists.
     */
    static List<Byte> toList(byte[] bytes) {
        List<Byte> list = new ArrayList<>();
        for (byte b : bytes)
            list.add(b);
        return list;
    }
}
