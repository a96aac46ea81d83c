package GalviZa;

import java.util.Arrays;

/**
 * A parenthesized list of values, as the right side of IN.
 */
class ListExpression extends Expression {

    ListExpression(Expression... items) {
        parts.addAll(Arrays.asList(items));
    }

    public Expression[] getItems() {
        return parts.toArray(new Expression[0]);
    }
}
