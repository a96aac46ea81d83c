package GalviZa;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Gives the metadata of the database a statement runs on: the data types its connection offers.
 */
abstract class MetadataProvider {
    protected final ValueSource connection;

    protected MetadataProvider(ValueSource connection) {
        this.connection = connection;
    }

    /** SqlTypeInfo entries, one per data type. */
    protected abstract Vector getTypeInfo2() throws SQLException;
}
