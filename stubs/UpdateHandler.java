package GalviZa;

/** Stand-in for the host editor's update callback; ElementUpdater only keeps it. */
interface UpdateHandler {
}
