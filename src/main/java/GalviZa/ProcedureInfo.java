package GalviZa;

/** A procedure info of a data connection. */
class ProcedureInfo {
}
