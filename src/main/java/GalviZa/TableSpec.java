package GalviZa;

/** Describes a table. */
class TableSpec {
}
