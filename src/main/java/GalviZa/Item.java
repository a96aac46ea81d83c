package GalviZa;

/** An item of a document, as the item lists hold them. */
class Item {
}
