package GalviZa;

import java.util.List;

/**
 * A node of the SQL syntax tree. A visitor either visits a node it accepts or is handed on to the
 * node's children.
 */
abstract class Node implements SyntaxNode {

    List<? extends Node> children() {
        return List.of();
    }

    public void accept(AbstractTreeVisitor visitor) {
        if (visitor.accepts(this)) {
            visitor.visit(this);
            return;
        }
        for (Node child : children()) {
            if (child != null) {
                child.accept(visitor);
            }
        }
    }
}
