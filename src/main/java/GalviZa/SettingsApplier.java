package GalviZa;

/** Derives document settings from header options. */
final class SettingsApplier {
    private SettingsApplier() {
    }

    static void apply(DocumentSettings settings, int options) {
        settings.flags = options;
    }
}
