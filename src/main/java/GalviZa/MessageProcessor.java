package GalviZa;

/**
 * Builds and reads the messages of a MessagingComponent. The component calls none of its members
 * in this code, so it holds none.
 */
class MessageProcessor {
}
