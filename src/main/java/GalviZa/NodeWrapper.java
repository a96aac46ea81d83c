package GalviZa;

/**
 * Holds the node a walk starts from.
 */
final class NodeWrapper {
    final Node node;

    NodeWrapper(Node node) {
        this.node = node;
    }
}
