package GalviZa;

import java.sql.Connection;
import java.util.Properties;

/** The driver's connection to the database it runs statements on. */
class DriverConnection extends DbConnection {

    DriverConnection(Connection connection, Properties properties) {
        super(connection, properties);
    }
}
