package GalviZa;

/**
 * Takes the marker where the next page of a read starts.
 */
interface Marker {
    void setMarker(String marker);
}
