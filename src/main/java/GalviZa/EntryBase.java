package GalviZa;

/** The base of entry holders; holders copy themselves shallowly. */
class EntryBase implements Cloneable {
}
