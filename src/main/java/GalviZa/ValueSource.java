package GalviZa;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/** Named setting values of a connection, with its logger and database metadata where it has them. */
public interface ValueSource {
    /** The value of the named setting, or null when it is not set. */
    String getValue(String name) throws ConversionException;

    default ValueLookup getLookup() {
        return null;
    }

    default DatabaseMetaData getMetaData() throws SQLException {
        throw new SQLException("No JDBC connection");
    }
}
