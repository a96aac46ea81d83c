package GalviZa;

/** The parameters of a query, in placeholder order. */
class QueryParameters extends ParameterList {
}
