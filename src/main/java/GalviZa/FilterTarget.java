package GalviZa;

/**
 * Something that takes conditions pushed down to it.
 */
interface FilterTarget {
    void addFilter(BooleanExpression filter);
}
