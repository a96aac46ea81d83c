package GalviZa;

/** A primary key info of a data connection. */
class PrimaryKeyInfo {
}
