package GalviZa;

/** The settings a document's header options give. */
class DocumentSettings {
    int flags;
}
