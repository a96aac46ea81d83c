package GalviZa;

/** A command plan of a data connection. */
class CommandPlan {
}
