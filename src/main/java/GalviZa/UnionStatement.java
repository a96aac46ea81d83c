/*
 * Holds the two sides of a UNION as its child nodes and passes no SQL text to its parent.
 */
package GalviZa;

import java.util.Arrays;
import java.util.List;

/**
 * Two queries joined by UNION.
 */
class UnionStatement extends QueryStatement {
    private final Statement left;
    private final Statement right;

    UnionStatement(Statement left, Statement right) {
        super(null);
        this.left = left;
        this.right = right;
    }

    @Override
    List<? extends Node> children() {
        // Tree walks see the left statement before the right one.
        return Arrays.asList(left, right);
    }

    public Statement getLeft() {
        return left;
    }

    public Statement getRight() {
        return right;
    }
}
