package GalviZa;

/** Token stores kept in files, named by "file:" locations. */
final class FileTokenStores {

    private FileTokenStores() {
    }

    static boolean isFileUri(String location) {
        return location.regionMatches(true, 0, "file:", 0, 5);
    }

    /** A store at the path after "file://" or "file:". */
    static TokenStore create(ValueSource settings, String location) {
        String path = location.substring(5);
        return new TokenStore(path.startsWith("//") ? path.substring(2) : path);
    }
}
