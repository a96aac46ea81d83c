package GalviZa;

/**
 * Any node of a parsed SQL statement.
 */
interface SyntaxNode {
}
