package GalviZa;

/** The inflater of the non-streaming mode; the work is the same. */
class ZlibChunkInflater extends InflaterWrapper {
}
