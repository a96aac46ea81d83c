package GalviZa;

/**
 * A request made on a session, offered to the session handlers that may accept it.
 */
interface SessionRequest {
}
