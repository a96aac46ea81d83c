/*
 * Holds one element of a parsed tree: a link to its parent, its namespace and names, its attribute
 * and child vectors, and its start and end bounds, all set once by the constructor.
 */
package GalviZa;

import java.util.Vector;

/** The definition of a feed entry element: its parent, names, attributes, children and bounds. */
class EntryDefinition {
    final EntryDefinition parent;
    final String namespace, localName, prefix, qualifiedName;
    /**
     * The vectors are kept as passed, not copied.
     */
    final Vector attributes, children;
    final int start, end;

    EntryDefinition(EntryDefinition parent, String namespace, String localName, String prefix, String qualifiedName,
            Vector attributes, Vector children, int start, int end) {
        this.parent = parent;
        this.namespace = namespace;
        this.localName = localName;
        this.prefix = prefix;
        this.qualifiedName = qualifiedName;
        this.attributes = attributes;
        this.children = children;
        this.start = start;
        this.end = end;
    }
}
