package GalviZa;

import java.io.StringWriter;

/** Growable text of an XML node. */
class TextBuffer extends StringWriter {
}
