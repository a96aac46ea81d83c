package GalviZa;

/**
 * The base type of handlers; it declares no members.
 */
interface HandlerBase {
}
