/*
 * Holds log category names as constants, with no instances.
 */
package GalviZa;

/** Log categories. */
final class LogCategories {
    static final String FUNCTIONS = "Functions";

    private LogCategories() {
    }
}
