/*
 * An EXISTS condition whose only child node is its subquery, so walks over children reach into the
 * subquery's statement.
 */
package GalviZa;

import java.util.Collections;
import java.util.List;

/**
 * EXISTS over a subquery.
 */
class ExistsExpression extends BooleanExpression {
    private final SelectStatement subquery;

    ExistsExpression(SelectStatement subquery) {
        this.subquery = subquery;
    }

    @Override
    List<? extends Node> children() {
        return Collections.singletonList(subquery);
    }

    public SelectStatement getSubquery() {
        return subquery;
    }
}
