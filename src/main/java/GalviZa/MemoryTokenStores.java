package GalviZa;

import java.util.HashMap;

/** The token stores held in memory: one store per location, shared by every caller. */
final class MemoryTokenStores {
    private static final HashMap<String, TokenStore> stores = new HashMap<>();

    private MemoryTokenStores() {
    }

    static synchronized TokenStore open(String location) {
        return stores.computeIfAbsent(location, TokenStore::new);
    }
}
