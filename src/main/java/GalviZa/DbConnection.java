/*
 * Adds the connection's Properties to SqlExecutor's JDBC handling, answers ValueSource lookups
 * from them without regard to case, and hands out the shared ValueConverter, a SyncHandler for
 * each table and the database type code.
 */
package GalviZa;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Properties;

/** A JDBC connection with the driver's connection properties. */
class DbConnection extends SqlExecutor implements ValueSource {
    private final Properties properties;

    DbConnection(Connection connection, Properties properties) {
        super(connection);
        this.properties = properties;
    }

    /** The property under its name, whatever its case. */
    public String getProperty(String name) {
        // Scans every name because Properties lookups are case-sensitive; when two keys differ
        // only in case, the one the iteration meets first wins, and a name that is absent gives
        // null.
        for (String key : properties.stringPropertyNames()) {
            if (key.equalsIgnoreCase(name)) {
                return properties.getProperty(key);
            }
        }
        return null;
    }

    @Override
    public String getValue(String name) {
        return getProperty(name);
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        return connection.getMetaData();
    }

    public ValueConverter getValueConverter() {
        return ValueConverter.instance;
    }

    public SyncHandler getSyncHandler(String table) {
        return new SyncHandler(this, table);
    }

    /** The "databasetype" property: 1 MySQL, 2 Sqlite, else 0. */
    public int getDatabaseType() {
        return StringUtils.parseInt(getProperty("databasetype"), 0);
    }
}
