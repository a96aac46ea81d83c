/*
 * Lists three modification kinds, ADD, REMOVE and STAR, in that ordinal order.
 */
package GalviZa;

enum ModifyAction {
    ADD,
    REMOVE, STAR;
}
