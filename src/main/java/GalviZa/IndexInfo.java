package GalviZa;

/** A index info of a data connection. */
class IndexInfo {
}
