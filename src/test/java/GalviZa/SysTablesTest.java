/*
 * Exercises the system-table layer. SysTableColumns lists a table's columns from ColumnMeta
 * entries filtered by search arguments. InformationSchemaConnection answers INFORMATION_SCHEMA and
 * MySQL-style privilege queries over an in-memory SQLite connection, built from a MetadataStore
 * with a handler capturing the Mail logger. Statements that name no system schema are expected to
 * reach SQLite itself, errors included.
 */
package GalviZa;

import static GalviZa.SqlTrees.*;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.jupiter.api.Test;

class SysTablesTest {
    /**
     * A complete entry for Orders.Id, a VARCHAR of length 32; the first test expects it reported
     * as not nullable and as a key.
     */
    static final ColumnMeta ID = new ColumnMeta(1, "Cat1", "Mail", "Orders", "", "Id", null, Types.VARCHAR, 32, -1, -1,
            false, false, false, false, true, true, false, null, null, null);

    /**
     * Catalog and schema are fixed to Cat1 and Mail; attributes alternate name and value, so an
     * odd count would index past the array end at attributes[i + 1].
     */
    static ColumnMeta column(int ordinal, String table, String name, int type, String... attributes) {
        ColumnMeta c = ColumnMeta.column(ordinal, table, name, type, 10);
        c.set("CatalogName", "Cat1");
        c.set("SchemaName", "Mail");
        for (int i = 0; i < attributes.length; i += 2) {
            c.set(attributes[i], attributes[i + 1]);
        }
        return c;
    }

    /**
     * Arguments alternate search name and value, and each value is split on commas into several
     * accepted values, so "Bad,Orders" searches two tables; with no arguments the search has no
     * filter and lists every table.
     */
    static List<NamedValueSink> rows(ConnectionSettings settings, String... args) throws Exception {
        SearchArgs search = new SearchArgs();
        for (int i = 0; i < args.length; i += 2) {
            search.put(args[i], args[i + 1].split(","));
        }
        return new SysTableColumns().getColumns(new StatementContext(settings), null, search);
    }

    /**
     * Joins one field of each row with commas in row order, so the assertions also fix the order
     * of the rows.
     */
    static String names(List<NamedValueSink> rows, String column) {
        List<String> values = new ArrayList<>();
        for (NamedValueSink row : rows) {
            values.add(row.get(column));
        }
        return String.join(",", values);
    }

    @Test
    void sysTableColumnsListsTheTablesColumns() throws Exception {
        ConnectionSettings settings = new ConnectionSettings();
        settings.setEntryProvider(new ViewColumnMeta(new ColumnMeta[] {ID}));
        List<NamedValueSink> rows = rows(settings, "TableName", "Orders");
        assertEquals(1, rows.size());
        NamedValueSink row = rows.get(0);
        // Name/value pairs for the one row: DataType 12 is java.sql.Types.VARCHAR, DisplaySize
        // equals Length at 32, and NumericScale and IsOdbcTypeCode are expected null.
        String[] expected = {"CatalogName", "Cat1", "SchemaName", "Mail", "TableName", "Orders", "ColumnName", "Id",
                "DataType", "12", "DataTypeName", "VARCHAR", "Length", "32", "DisplaySize", "32", "NumericScale", null,
                "IsNullable", "false", "Ordinal", "1", "IsKey", "true", "IsHidden", "false", "IsArray", "false",
                "IsPseudoColumn", "false", "IsOdbcTypeCode", null};
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i + 1], row.get(expected[i]), expected[i]);
        }
        // A table with no entries is expected to give an empty list, not an error.
        assertEquals(0, rows(settings, "TableName", "Nothing").size());
    }

    @Test
    void sysTableColumnsFilters() throws Exception {
        // findColumns fails on purpose for two table names: Bad throws ConversionException and
        // Fatal throws IllegalStateException. This checks which failures getColumns skips and
        // which it lets through.
        ConnectionSettings settings = new ConnectionSettings() {
            @Override
            public ColumnMeta[] findColumns(String c, String s, String t, String p, ColumnOptions o) throws ConversionException {
                if ("Bad".equals(t)) {
                    throw new ConversionException("x", "bad table");
                }
                if ("Fatal".equals(t)) {
                    throw new IllegalStateException("fatal");
                }
                return super.findColumns(c, s, t, p, o);
            }
        };
        // Orders gets Id, Flag, Total with default 0, a pseudo column PAuthor and a hidden Secret;
        // Items gets one column, Sku.
        settings.setEntryProvider(new ViewColumnMeta(new ColumnMeta[] {ID,
                column(2, "Orders", "Flag", Types.BOOLEAN), column(3, "Orders", "Total", Types.INTEGER, "DefaultValue", "0"),
                column(4, "Orders", "PAuthor", Types.VARCHAR, "IsPseudoColumn", "true"),
                column(5, "Orders", "Secret", Types.VARCHAR, "IsHidden", "true"), column(1, "Items", "Sku", Types.VARCHAR)}));

        // The ConversionException for Bad is expected to be skipped, and Orders to list Id, Flag
        // and Total: pseudo and hidden columns are left out by default.
        assertEquals("Id,Flag,Total", names(rows(settings, "TableName", "Bad,Orders"), "ColumnName"));
        // Any other exception from findColumns is expected to propagate.
        assertThrows(IllegalStateException.class, () -> rows(settings, "TableName", "Fatal"));
        assertEquals("PAuthor", names(rows(settings, "TableName", "Orders", "IsPseudoColumn", "true"), "ColumnName"));
        // IsKey true is expected to match Id and Total but not Flag.
        assertEquals("Id,Total", names(rows(settings, "TableName", "Orders", "IsKey", "true"), "ColumnName"));
        // Flag is BOOLEAN, whose java.sql.Types code is 16; with IsOdbcTypeCode it is expected as
        // -7, the code of BIT, beside 12 for VARCHAR and 4 for INTEGER.
        assertEquals("12,-7,4", names(rows(settings, "TableName", "Orders", "IsOdbcTypeCode", "true"), "DataType"));
        // With this PseudoColumns value PAuthor is expected to appear in the default listing,
        // while Secret stays hidden.
        settings.set("PseudoColumns", "Ord*#PA*");
        assertEquals("Id,Flag,Total,PAuthor", names(rows(settings, "TableName", "Orders"), "ColumnName"));
        // Worked case: across all tables the visible columns are Id, Flag, Total and PAuthor of
        // Orders, then Sku of Items. With natural ordinals off, their ordinals are expected as
        // 0,1,2,3,0, renumbered from 0 per table instead of the stored 1 to 4 and 1.
        settings.set("NaturalColumnOrdinal", "false");
        assertEquals("0,1,2,3,0", names(rows(settings), "Ordinal"));
    }

    /**
     * Level and text of each record published to the Mail logger, filled by the handler that
     * connection() adds.
     */
    private final List<String> logged = new ArrayList<>();
    private final Logger log = Logger.getLogger("Mail");
    private final ConnectionSettings settings = new ConnectionSettings();
    /**
     * Kept so a test can create tables in the same in-memory database the connection queries.
     */
    private Connection sqlite;

    InformationSchemaConnection connection() throws SQLException {
        // The in-memory SQLite URL opens a new empty database for this connection.
        sqlite = DriverManager.getConnection("jdbc:sqlite::memory:");
        settings.set("User", "bob");
        settings.set("Database", "Mail");
        ColumnMeta param = column(1, "zeta", "@p", Types.INTEGER);
        // The store gets the Orders.Id column entry, one parameter entry @p for zeta, and one
        // procedure entry naming Mail and zeta; the PARAMETERS query below filters on exactly Mail
        // and zeta.
        MetadataStore store = new MetadataStore(new ViewColumnMeta(new ColumnMeta[] {ID}), new ViewColumnMeta(new ColumnMeta[] {param}),
                new ProcedureMetaDataCollection(new ProcedureMetaData[] {new ProcedureMetaData("A", "Mail", "zeta", "PROCEDURE", false)}));
        InformationSchemaConnection isc = new InformationSchemaConnection(new DriverSession(sqlite, new Properties()), settings, store,
                new Hashtable<>(), "Mail", new QueryLogger());
        isc.setCatalog(new SchemaCatalog());
        log.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                logged.add(r.getLevel() + " " + r.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return isc;
    }

    static QueryResult query(InformationSchemaConnection isc, ConstraintRef from, BooleanExpression where) throws Exception {
        // Wraps the tree in a Query, prepares it with createCommand and executes it with null and
        // 0 as the remaining arguments.
        return isc.execute(isc.createCommand(new Query(null, select(from, where, new AllColumns(null)))), null, 0);
    }

    static ConstraintRef system(String table) {
        return new ConstraintRef("INFORMATION_SCHEMA", table, null);
    }

    static BooleanExpression filter(String schema, String table) {
        return new LogicalExpression(eq(col("TABLE_SCHEMA"), str(schema)), LogicalOperator.And, eq(col("TABLE_NAME"), str(table)));
    }

    @Test
    void informationSchemaColumnsFromTheDriversMetadata() throws Exception {
        InformationSchemaConnection isc = connection();
        // A COLUMNS query filtered to Mail.Orders is expected to return one row built from the ID
        // entry: varchar in lower case, nullability as NO and the key as PRI.
        QueryResult r = query(isc, system("COLUMNS"), filter("Mail", "Orders"));
        assertEquals(1, r.getAffectedCount());
        assertTrue(r.next());
        String[] expected = {"TABLE_SCHEMA", "Mail", "TABLE_NAME", "Orders", "COLUMN_NAME", "Id", "ORDINAL_POSITION", "1",
                "IS_NULLABLE", "NO", "DATA_TYPE", "varchar", "CHARACTER_MAXIMUM_LENGTH", "32", "COLUMN_KEY", "PRI"};
        // Result columns are found by name because their positions are not asserted; a name not in
        // the result would run past the array.
        for (int i = 0; i < expected.length; i += 2) {
            int c = 0;
            while (!r.getColumns()[c].getName().equals(expected[i])) {
                c++;
            }
            assertEquals(expected[i + 1], String.valueOf(r.getValue(c)), expected[i]);
        }
        assertEquals(0, query(isc, system("COLUMNS"), filter("Mail", "Items")).getRowCount());
        // The first log record is expected to hold the system query with backtick quoting, unlike
        // the bracket form the default writer produces.
        assertTrue(logged.get(0).startsWith("INFO The system query [SELECT * FROM `INFORMATION_SCHEMA`.`COLUMNS`"), logged.get(0));

        // Name and expected row count of each system table queried with no filter, including the
        // MySQL privilege tables User, db, tables_priv, columns_priv and procs_priv.
        String[] tables = {"SCHEMATA", "1", "TABLES", "1", "VIEWS", "0", "STATISTICS", "1", "KEY_COLUMN_USAGE", "1",
                "TABLE_CONSTRAINTS", "1", "ROUTINES", "1", "proc", "1", "TRIGGERS", "0", "REFERENTIAL_CONSTRAINTS", "0",
                "User", "1", "db", "1", "tables_priv", "0", "columns_priv", "0", "procs_priv", "0", "CHARACTER_SETS", "1", "COLLATIONS", "1"};
        for (int i = 0; i < tables.length; i += 2) {
            assertEquals(Integer.parseInt(tables[i + 1]), query(isc, system(tables[i]), null).getRowCount(), tables[i]);
        }
        assertEquals(1, query(isc, system("PARAMETERS"), filter("Mail", "zeta")).getRowCount());
        QueryResult db = query(isc, system("db"), null);
        db.next();
        // The single db row is expected to hold host %, database Mail and user bob, with Y in the
        // fourth field and N in the twenty-first.
        assertEquals("% Mail bob Y N", db.getValue(0) + " " + db.getValue(1) + " " + db.getValue(2) + " " + db.getValue(3) + " " + db.getValue(20));

        // An unknown INFORMATION_SCHEMA table is expected to fail with a ConversionException whose
        // message quotes the statement in bracket form.
        ConversionException e = assertThrows(ConversionException.class, () -> query(isc, system("FOO"), null));
        assertEquals("The SQL statement 'SELECT * FROM [INFORMATION_SCHEMA].[FOO]' is not supported.", e.getMessage());
        // A select with no FROM at all is expected to give an empty result rather than an error.
        assertEquals(0, query(isc, null, null).getRowCount());
    }

    @Test
    void statementWithoutSchemaPassesThrough() throws Exception {
        InformationSchemaConnection isc = connection();
        sqlite.createStatement().execute("CREATE TABLE Orders (Id INTEGER)");
        sqlite.createStatement().execute("INSERT INTO Orders VALUES (7)");
        // The table has no schema, so the statement is expected to reach SQLite and read back the
        // stored 7.
        QueryResult r = isc.execute(isc.createCommand(new Query(null, select(new ConstraintRef(null, null, "Orders", null), null, col("Id")))), null, 0);
        assertTrue(r.next());
        assertEquals(7, r.getValue(0));
        // A missing ordinary table is expected to surface SQLite's own SQLException.
        assertThrows(SQLException.class, () -> query(isc, new ConstraintRef(null, null, "Missing", null), null));
    }

    @Test
    void describesASystemTable() throws Exception {
        InformationSchemaConnection isc = connection();
        List<String> names = new ArrayList<>();
        // The system table SCHEMATA is expected to describe four columns in this order, and an
        // unknown system table to give an empty array.
        for (ColumnInfo c : isc.getColumns(null, "INFORMATION_SCHEMA", "SCHEMATA", null)) {
            names.add(((ColumnMeta) c).getName());
        }
        assertEquals(List.of("CATALOG_NAME", "SCHEMA_NAME", "DEFAULT_CHARACTER_SET_NAME", "DEFAULT_COLLATION_NAME"), names);
        assertEquals(0, isc.getColumns(null, "INFORMATION_SCHEMA", "NONE", null).length);
    }
}
