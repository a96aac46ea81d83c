/*
 * Marker type that adds no members to SyntaxNode.
 */
package GalviZa;

public interface TypedExpression extends SyntaxNode {
}
