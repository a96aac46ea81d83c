package GalviZa;

/**
 * The kinds of schema command.
 */
enum CommandType {
    DROP_CONSTRAINT
}
