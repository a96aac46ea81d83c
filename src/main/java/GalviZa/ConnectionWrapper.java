package GalviZa;

/** An object that wraps a connection. */
interface ConnectionWrapper {
    Object getConnection();
}
