package GalviZa;

/** A schema info of a data connection. */
class SchemaInfo {
}
