package GalviZa;

import java.util.List;

/**
 * Visitor that walks the leaf nodes of the visited trees with a list of sections.
 */
final class SectionCollectingVisitor extends AbstractTreeVisitor {

	private final List<Section> sections;
	
	public SectionCollectingVisitor(VisitorContext context, 
			VisitorOptions options, List<Exception> errors, List<Section> sections) {
		super(context, options, errors);
		this.sections = sections;
	}
	
	@Override
	protected void visit(Node node) {
		try {
			// Failures are collected into errors instead of thrown, so one bad node does not end
			// the walk.
			expandSubtree((ParentNode) node, sections);
		} catch (Exception ex) {
			errors.add(ex);
		}
	}
	
	@Override
	protected boolean accepts(Node node) {
		return isDefaultTarget(node) || node instanceof ParentNode;
	}
	
	/**
	 * Binary nodes are split recursively, left side then right. Every other node is walked with
	 * the shared sections list. The input node is returned.
	 */
	private static ParentNode expandSubtree(ParentNode node, List<Section> sections) throws Exception {
		ParentNode result = node;
		if (node instanceof BinaryNode) {
			BinaryNode b = (BinaryNode) node;
			ParentNode left = b.getLeft();
			ParentNode right = b.getRight();
			expandSubtree(left, sections);
			expandSubtree(right, sections);
		} else {
			new SectionWalker(sections)
				.walk(new NodeWrapper(node));
			result = (LeafNode) node;
		}
		return result;
	}
	
}
