package GalviZa;

/**
 * A connection as a ConnectionHandler's command list holds it under its name.
 */
interface ConnectionEntry {
}
