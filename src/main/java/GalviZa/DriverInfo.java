package GalviZa;

/** Settings of a JDBC driver that the connection loads. */
interface DriverInfo {
    String getDriverClassName();
}
