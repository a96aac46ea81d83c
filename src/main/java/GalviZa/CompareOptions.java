package GalviZa;

/** How ValueHolder.compareWith compares two values; its callers hand it in. */
class CompareOptions {
}
