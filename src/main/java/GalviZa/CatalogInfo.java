package GalviZa;

/** A catalog info of a data connection. */
class CatalogInfo {
}
