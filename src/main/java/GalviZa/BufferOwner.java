package GalviZa;

/** The holder that a BufferWriter is created for. */
interface BufferOwner {
}
