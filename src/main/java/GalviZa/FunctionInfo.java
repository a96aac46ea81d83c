package GalviZa;

/** What the constant folder asks of a function. */
interface FunctionInfo {
    boolean isVolatile();

    boolean isAggregate();
}
