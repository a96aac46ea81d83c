package GalviZa;

/** The options object built from a PropertyMap. */
class PropertyOptions {
    private final PropertyMap map;

    PropertyOptions(PropertyMap map) {
        this.map = map;
    }
}
