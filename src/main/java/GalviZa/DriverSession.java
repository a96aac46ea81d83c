package GalviZa;

import java.sql.Connection;
import java.util.Properties;

/** A client's session on the driver's connection. */
class DriverSession extends DriverConnection {

    DriverSession(Connection connection, Properties properties) {
        super(connection, properties);
    }
}
