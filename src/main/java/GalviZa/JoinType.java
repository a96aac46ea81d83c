/*
 * Join kinds, including left semi, left anti and a NONE value.
 */
package GalviZa;

public enum JoinType {
    LEFT,
    RIGHT,
    FULL,
    INNER,
    CROSS,
    NATURAL,
    COMMA,
	LEFT_SEMI,
	LEFT_ANTI,
	NONE,
}
