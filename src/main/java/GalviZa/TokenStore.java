package GalviZa;

/** Where OAuth tokens are kept. */
class TokenStore {
    private final String location;

    TokenStore(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
