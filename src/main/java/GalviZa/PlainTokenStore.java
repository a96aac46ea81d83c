package GalviZa;

/** A token store at a location that is neither in memory nor a file. */
class PlainTokenStore extends TokenStore {

    PlainTokenStore(String location) {
        super(location);
    }
}
