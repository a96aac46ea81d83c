package GalviZa;

/** Stand-in for the feed engine's setting access: a named setting read (null value) or written. */
class FeedAttribute {
    final String name;
    final String value;

    FeedAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public boolean hasName(String name) {
        return this.name.equalsIgnoreCase(name);
    }

    public boolean isReading() {
        return value == null;
    }

    public int getIntValue() {
        return Integer.parseInt(value.trim());
    }
}
