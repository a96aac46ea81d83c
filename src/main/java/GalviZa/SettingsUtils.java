package GalviZa;

/** Reads connection settings. */
final class SettingsUtils {

    private SettingsUtils() {
    }

    /** Whether the comma-separated Flags setting holds the flag, ignoring case. */
    static boolean containsFlag(ConnectionSettings settings, String flag) {
        for (String f : StringUtils.split(settings.getValue("Flags"), ',')) {
            if (f.trim().equalsIgnoreCase(flag)) {
                return true;
            }
        }
        return false;
    }
}
