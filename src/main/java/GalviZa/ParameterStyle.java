package GalviZa;

/**
 * How placeholders are written: as ? or by their names.
 */
enum ParameterStyle {
    POSITIONAL, NAMED
}
