package GalviZa;

/** Whether a connection signs in with OAuth. */
final class OAuthHelper {

    private OAuthHelper() {
    }

    static boolean isOAuthEnabled(ValueSource settings) throws ConversionException {
        return "OAuth".equalsIgnoreCase(settings.getValue("AuthScheme"));
    }
}
