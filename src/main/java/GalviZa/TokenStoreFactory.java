package GalviZa;

class TokenStoreFactory {

    /**
     * Returns null when OAuth is not in effect and the uri is null or empty.
     */
    public TokenStore createTokenStore(ValueSource settings, String name, String uri) throws Exception {

        // Initialize location
        boolean oauth = (OAuthHelper.isOAuthEnabled(settings) && (!StringUtils.toBoolean(settings.getValue("ForceStoreOAuthTokens"), false)));
        String location = StringUtils.defaultIfEmpty(uri, "");
        TokenStore value = null;

        // Create or open token store
        if (oauth || !location.equals("")) {

            // Check for memory stores
            if (location.startsWith("memory://")) {
                value = MemoryTokenStores.open(location);
            } // if
            else {

                if (oauth) {

                    // Default to a memory store keyed by name and the settings location hash code
                    location = "memory://" + name + "/" + settings.getValue("OAuthSettingsLocation").hashCode();
                    // With OAuth in effect, any other location is ignored. A memory store is keyed
                    // by name and the hash of the OAuthSettingsLocation value.
                    value = MemoryTokenStores.open(location);

                } // if
                else {

                    if (!FileTokenStores.isFileUri(location)) {

                        // External token stores are not configured here
                        if (location.startsWith("externalToken://")) {

                            throw ErrorFactory.create("TokenStoreFactory", "externalToken:// indicates external token store, but none was configured", new Object[0]);

                        } // if

                        // Other non-file locations are normalized and used for a plain store.
                        value = new PlainTokenStore(StringUtils.normalize(location));

                    } // if
                    else {
                        value = FileTokenStores.create(settings, location);
                    } // else

                } // else

            } // else

        } // if

        return value;
    }

}
