package GalviZa;

/** Marks an element that items can be attached to. */
interface Attachable {
}
