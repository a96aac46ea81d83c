package GalviZa;

/** Hands out the connections that queries run on. */
class ConnectionManager {
}
