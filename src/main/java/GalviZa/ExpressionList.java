package GalviZa;

import java.util.ArrayList;

/**
 * An ordered list of expressions: select items, arguments or assignments.
 */
class ExpressionList<T> extends ArrayList<T> {
}
