package GalviZa;

/** Reads metadata options. */
final class OptionUtil {

    private OptionUtil() {
    }

    /** What a listing lists; no options list all (0). */
    static int getFilterType(MetadataOptions options) {
        return options == null ? 0 : options.filterType;
    }
}
