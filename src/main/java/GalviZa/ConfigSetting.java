package GalviZa;

/**
 * One config request of a messaging component: a setting's name and, for a set, its new value.
 * Without a value it asks for the current one.
 */
class ConfigSetting {
    private final String name;
    private final String value;

    ConfigSetting(String name) {
        this(name, null);
    }

    ConfigSetting(String name, String value) {
        this.name = name;
        this.value = value;
    }

    String getName() {
        return name;
    }

    boolean hasName(String settingName) {
        return name.equalsIgnoreCase(settingName);
    }

    boolean isGet() {
        return value == null;
    }

    String getString() {
        return value;
    }

    boolean getBoolean() {
        return StringUtils.toBoolean(value, false);
    }

    int getInt() throws MessagingException {
        try {
            return StringUtils.toInt(value, 0);
        } catch (ConversionException e) {
            throw new MessagingException(e.getMessage());
        }
    }
}
