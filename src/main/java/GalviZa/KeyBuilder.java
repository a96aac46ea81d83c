package GalviZa;

/** Keys made of several names. */
final class KeyBuilder {

    private KeyBuilder() {
    }

    static String keyFor(String a, String b, String c) {
        return a + '\u0001' + b + '\u0001' + c;
    }
}
