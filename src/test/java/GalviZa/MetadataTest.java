/*
 * Covers several metadata helpers: an information-schema provider that reports read privileges but
 * ignores grants, per-database privilege flags that clone into independent copies, and a procedure
 * list that sorts, filters and looks up entries by index or name. It also checks a type list that
 * gains a UUID entry only when the connected database has one, and a wildcard filter that tags
 * each matching name with its database.
 */
package GalviZa;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.DriverManager;
import java.util.Properties;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class MetadataTest {

    @Test
    void informationSchemaGrantsOnlyReadPrivileges() throws Exception {
        InformationSchemaProvider p = new InformationSchemaProvider();
        // Select and show-database privileges are reported for a user who was never granted
        // anything.
        assertTrue(p.hasPrivilege("bob", PrivilegeType.Select_priv));
        assertTrue(p.hasPrivilege("bob", PrivilegeType.Show_db_priv));
        p.grantPrivilege("bob", PrivilegeType.Insert_priv);
        // Granting insert has no effect, and the provider still denies it.
        assertFalse(p.hasPrivilege("bob", PrivilegeType.Insert_priv));
    }

    @Test
    void databasePrivileges() {
        DatabasePrivileges p = new DatabasePrivileges("%", "Mail");
        p.setPrivilege(PrivilegeType.Select_priv, PrivilegeFlag.YES);
        p.setPrivilege(PrivilegeType.Event_priv, PrivilegeFlag.YES);
        assertEquals(PrivilegeFlag.YES, p.getPrivilege(PrivilegeType.Select_priv));
        assertEquals(PrivilegeFlag.NO, p.getPrivilege(PrivilegeType.Drop_priv));
        // Setting Event_priv to YES is not kept and it still reads NO, while Select_priv keeps
        // YES.
        assertEquals(PrivilegeFlag.NO, p.getPrivilege(PrivilegeType.Event_priv));
        DatabasePrivileges copy = (DatabasePrivileges) p.clone();
        copy.setPrivilege(PrivilegeType.Select_priv, PrivilegeFlag.NO);
        // Changing the clone leaves the original's flag at YES, so the two do not share flag
        // storage.
        assertEquals(PrivilegeFlag.YES, p.getPrivilege(PrivilegeType.Select_priv));
        assertEquals("Mail", copy.getDatabase());
    }

    @Test
    void procedureListSortsFiltersAndRefuses() throws Exception {
        ProcedureMetaDataCollection c = new ProcedureMetaDataCollection(new ProcedureMetaData[] {
                new ProcedureMetaData("A", "s", "zeta", "PROCEDURE", false), new ProcedureMetaData("A", "s", "alpha", "FUNCTION", true),
                new ProcedureMetaData("A", "s", "beta", "PROCEDURE", false)});
        c.sort();
        assertEquals("alpha", c.getProcedureName(0));
        assertEquals("zeta", c.getProcedureName(2));
        c.filter(1001, null, null);
        assertEquals(2, c.getProcedures().length);
        // The "z%" pattern on ProcedureName leaves only zeta of the two remaining procedures.
        c.filter(0, "ProcedureName", "z%");
        assertEquals(1, c.getProcedures().length);
        // Name lookup ignores case, so "ZETA" finds zeta.
        assertEquals("PROCEDURE", c.getAttributeByName("ZETA", "ProcedureType"));
        // Index 5 lies past the single remaining procedure and is reported in brackets in the
        // message.
        assertEquals("Invalid procedure index [5].", assertThrows(ConversionException.class, () -> c.getCatalogName(5)).getMessage());
        assertEquals("Invalid procedure name 'x'", assertThrows(ConversionException.class, () -> c.getAttributeByName("x", "n")).getMessage());
    }

    @Test
    void typeInfoAddsUuidWhenTheDatabaseHasIt() throws Exception {
        // The in-memory H2 database has a UUID type, so the list grows from 12 to 13 entries with
        // UUID last.
        Vector types = new JdbcTypeProvider(new DbConnection(DriverManager.getConnection("jdbc:h2:mem:types"), new Properties())).getTypeInfo2();
        assertEquals(13, types.size());
        SqlTypeInfo uuid = (SqlTypeInfo) types.get(12);
        assertEquals("UUID 66647 16", uuid.typeName + " " + uuid.sqlType + " " + uuid.columnSize);
        // A provider whose lookup returns null for every name, and an SQLite connection, both give
        // only the base 12 entries.
        assertEquals(12, new JdbcTypeProvider(name -> null).getTypeInfo2().size());
        assertEquals(12, new JdbcTypeProvider(new DbConnection(DriverManager.getConnection("jdbc:sqlite::memory:"), new Properties())).getTypeInfo2().size());
        assertTrue(JdbcTypeProvider.isSalesforceDriver("com.example.SalesforceDriver"));
        // The check works on the driver class name, and both the empty string and null give false.
        assertFalse(JdbcTypeProvider.isSalesforceDriver(""));
        assertFalse(JdbcTypeProvider.isSalesforceDriver(null));
    }

    @Test
    void wildcardFilterListsMatchingNamesWithTheirDatabase() throws Exception {
        MetadataOptions opts = new MetadataOptions();
        // The pattern lists database=wildcard pairs separated by commas; each name is tested
        // against them, and a match is returned with the database of the pair it matched.
        opts.pattern = "sales=/S*,hr=/H*";
        opts.filterType = 1;
        QueryResult r = new WildcardFilteredMetadata(ResultsTest.result("Name", new Object[] {"Sales2021"}, new Object[] {"HR"},
                new Object[] {"Other"}), 0, opts).execute();
        // Other matches neither wildcard and is dropped, leaving two rows.
        assertEquals(2, r.getRowCount());
        assertArrayEquals(new Object[] {"Sales2021", "sales"}, r.getRow(0).values);
        assertArrayEquals(new Object[] {"HR", "hr"}, r.getRow(1).values);

        // With an empty pattern and filter type 0, every name passes and is paired with
        // opts.database.
        opts.pattern = "";
        opts.filterType = 0;
        opts.database = "Mail";
        r = new WildcardFilteredMetadata(ResultsTest.result("Name", new Object[] {"A"}, new Object[] {"B"}), 0, opts).execute();
        assertArrayEquals(new Object[] {"B", "Mail"}, r.getRow(1).values);
    }
}
