/*
 * Mutable holder for two package-visible ints, first and second, both starting at zero.
 */
package GalviZa;

class IntPair {
    int first ;
    int second ;
}
