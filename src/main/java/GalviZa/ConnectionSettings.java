package GalviZa;

import java.util.TreeMap;

/** The named settings of a connection, as text; names ignore case. */
public class ConnectionSettings implements ValueSource {
    private final TreeMap<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public void set(String name, String value) {
        values.put(name, value);
    }

    @Override
    public String getValue(String name) {
        return values.get(name);
    }

    public String getString(DriverOption option, String defaultValue) {
        return StringUtils.defaultIfEmpty(getValue(option.name()), defaultValue);
    }

    /** The value split at ';', or defaultValue when it is not set. */
    public String[] getStringArray(DriverOption option, String[] defaultValue) {
        String value = getValue(option.name());
        return StringUtils.isNullOrEmpty(value) ? defaultValue : StringUtils.split(value, ';');
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return StringUtils.toBoolean(getValue(name), defaultValue);
    }

    public boolean getBoolean(DriverOption option, boolean defaultValue) {
        return getBoolean(option.name(), defaultValue);
    }
}
