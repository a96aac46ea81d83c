package GalviZa;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Base of the Domino catalog and query scripts: the connection and its settings, the writer of
 * their records, formula quoting, table and column names, and the paging of buffered rows.
 */
abstract class FormulaQuoting {
    protected RecordWriter records;
    protected DominoSettings connection;
    /** A copy of the connection's settings, sent with each operation. */
    protected NamedValueSink request;
    protected String database;
    protected String catalogName;
    protected String schemaName;
    protected boolean preferDisplayNames;
    protected boolean expandArrays;
    protected RpcOperation operation;
    protected Iterator<NamedValueSink> pager;

    /** s as a formula text constant. */
    static String quoteString(String s) {
        return "'" + quoteIdentifier(s) + "'";
    }

    /** s for use inside a formula text constant: each quote doubled. */
    static String quoteIdentifier(String s) {
        return s.replace("'", "''");
    }

    static String quote(String s) {
        return quoteString(s);
    }

    /** Takes the writer and the connection it carries as input "connection". */
    protected void initialize(RecordWriter writer) {
        records = writer;
        connection = (DominoSettings) writer.getObject("connection");
        request = new NamedValueSink(connection);
        database = connection.get("Database");
        catalogName = database;
        schemaName = "Domino";
        preferDisplayNames = StringUtils.toBoolean(connection.get("PreferDisplayNames"), false);
        expandArrays = StringUtils.toBoolean(connection.get("ExpandArrays"), false);
    }

    /** With UseSimpleNames, each character but letters, digits and '_' becomes '_'. */
    protected String normalizeName(String name) {
        return StringUtils.toBoolean(connection.get("UseSimpleNames"), false) ? name.replaceAll("[^A-Za-z0-9_]", "_") : name;
    }

    /** The first of name, name1, name2... not used yet (ignoring case), now marked used. */
    protected String uniqueName(String name, HashMap<String, Integer> used) {
        String unique = name;
        for (int i = 1; used.containsKey(unique.toLowerCase(Locale.ROOT)); i++)
            unique = name + i;
        used.put(unique.toLowerCase(Locale.ROOT), Integer.valueOf(1));
        return unique;
    }

    protected String uniqueTableName(String name, HashMap<String, Integer> used) {
        return uniqueName(name, used);
    }

    protected String childTableName(String table, String column) {
        return table + "_" + column;
    }

    /** The column records of a row scan of the view: name, type and whether it holds arrays. */
    protected NamedValueSink[] scanView(String viewName) throws ConversionException {
        NamedValueSink scan = new NamedValueSink(connection);
        scan.set("ViewName", viewName);
        scan.set("DoRowscan", "true");
        return records.query(new ViewSearchOperation(), scan);
    }

    protected ColumnReference columnRef(String name) {
        return new ColumnReference(normalizeName(name));
    }

    protected void setOperation(RpcOperation operation) {
        this.operation = operation;
    }

    /** A next page asked for (input rows@next) continues the rows the connection holds. */
    protected void loadPagingState() {
        pager = StringUtils.isNullOrEmpty(records.getString("rows@next")) ? null
                : (Iterator<NamedValueSink>) connection.getObject("rows@pager");
    }

    /**
     * Hands up to PageSize rows to this script's handleRow, the first page running the operation
     * and keeping its rows in the connection; rows left give a marker row with rows@next.
     */
    protected void fetchPage(int start) throws ConversionException {
        if (pager == null) {
            pager = Arrays.asList(records.query(operation, request)).iterator();
            connection.set("rows@pager", pager);
        }
        int pageSize = StringUtils.toInt(request.get("PageSize"), 1000);
        if (pageSize <= 0)
            pageSize = 1000;
        int n = 0;
        for (; n < pageSize && pager.hasNext(); n++)
            records.pass((RowHandler) this, pager.next());
        if (pager.hasNext()) {
            NamedValueSink marker = new NamedValueSink();
            marker.set("rows@next", String.valueOf(start + n));
            marker.set("rows@dummy", "true");
            records.pass((RowHandler) this, marker);
        }
    }

    protected void finishPaging() {
        connection.remove("rows@pager");
        pager = null;
    }
}
