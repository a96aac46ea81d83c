package GalviZa;

/** A procedure column info of a data connection. */
class ProcedureColumnInfo {
}
