package GalviZa;

/**
 * Makes simple result names: every character but letters, digits and _ becomes _.
 */
final class NameFormatter {
    private static final NameFormatter INSTANCE = new NameFormatter();

    static NameFormatter getInstance() {
        return INSTANCE;
    }

    String format(String name) {
        return name == null ? null : name.replaceAll("[^A-Za-z0-9_]", "_");
    }
}
