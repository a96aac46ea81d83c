package GalviZa;

/**
 * Options of a query check.
 */
class QueryOptions {
}
