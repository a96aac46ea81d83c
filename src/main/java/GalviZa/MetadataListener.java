package GalviZa;

/** Receives metadata as it is read. */
interface MetadataListener {
}
