/*
 * Collects sections from the boolean expressions of visited trees into a shared list, adding any
 * exception to errors instead of throwing. expandSubtree recurses through a LogicalExpression's
 * left and right sides and runs a SectionWalker over each other node, which adds to the list.
 */
package GalviZa;

import java.util.List;

/**
 * Visitor that walks the leaf nodes of the visited trees with a list of sections.
 */
final class SectionCollectingVisitor extends AbstractTreeVisitor {

	private final List<Section> sections;
	
	public SectionCollectingVisitor(MetadataProvider context, 
			QueryOptions options, List<Exception> errors, List<Section> sections) {
		super(context, options, errors);
		this.sections = sections;
	}
	
	@Override
	protected void visit(Node node) {
		try {
			// The returned expression is ignored; only the entries added to sections matter.
			expandSubtree((BooleanExpression) node, sections);
		} catch (Exception ex) {
			errors.add(ex);
		}
	}
	
	@Override
	protected boolean accepts(Node node) {
		return isDefaultTarget(node) || node instanceof BooleanExpression;
	}
	
	private static BooleanExpression expandSubtree(BooleanExpression node, List<Section> sections) throws Exception {
		BooleanExpression result = node;
		if (node instanceof LogicalExpression) {
			LogicalExpression logical = (LogicalExpression) node;
			BooleanExpression left = logical.getLeft();
			BooleanExpression right = logical.getRight();
			expandSubtree(left, sections);
			expandSubtree(right, sections);
		} else {
			new SectionWalker(sections)
				.walk(new NodeWrapper(node));
			// The cast follows the walk, so a leaf that is not a ComparisonExpression has already
			// been walked when it throws, and visit records the exception.
			result = (ComparisonExpression) node;
		}
		return result;
	}
	
}
