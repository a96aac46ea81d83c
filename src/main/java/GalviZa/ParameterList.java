package GalviZa;

import java.util.ArrayList;

/** The parameters of a statement, in placeholder order. */
class ParameterList extends ArrayList<Parameter> {
}
