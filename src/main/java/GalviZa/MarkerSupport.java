package GalviZa;

/**
 * Declares no members of its own; it only extends Marker.
 */
public interface MarkerSupport extends Marker {
}
