package GalviZa;

/** A foreign key info of a data connection. */
class ForeignKeyInfo {
}
