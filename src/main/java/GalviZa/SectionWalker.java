/*
 * Appends one Section per visited node to the caller's list. visit casts every node to
 * ComparisonExpression, so the base visitor decides which nodes reach it.
 */
package GalviZa;

import java.util.List;

/**
 * Adds a section for each comparison under a node.
 */
final class SectionWalker extends AbstractTreeVisitor {
    private final List<Section> sections;

    SectionWalker(List<Section> sections) {
        super(null, null, null);
        this.sections = sections;
    }

    void walk(NodeWrapper wrapper) {
        wrapper.node.accept(this);
    }

    @Override
    protected void visit(Node node) {
        sections.add(new Section((ComparisonExpression) node));
    }
}
