package GalviZa;

/** The settings every connection starts from. */
final class SettingsRegistry {
    static final ConnectionSettings defaults = new ConnectionSettings();

    private SettingsRegistry() {
    }
}
