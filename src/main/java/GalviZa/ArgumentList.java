package GalviZa;

/** The arguments of a statement, in placeholder order. */
class ArgumentList extends ParameterList {
}
