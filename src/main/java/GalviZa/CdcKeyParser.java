package GalviZa;

/** Splits a change-data-capture key ("mysql_cdc:file:position") into its parts. */
final class CdcKeyParser {

    private CdcKeyParser() {
    }

    static String[] parse(String key) {
        return key.split(":");
    }
}
