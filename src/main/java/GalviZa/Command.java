package GalviZa;

/** A command made from a query. */
interface Command {
    Query getQuery();
}
