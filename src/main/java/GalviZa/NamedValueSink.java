package GalviZa;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/** Named values of one row or request; names ignore case. A value is text, an object or a list. */
class NamedValueSink {
    private final TreeMap<String, Object> values = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
    private boolean active;

    NamedValueSink() {
    }

    /** A copy of from; its lists are copied too. */
    NamedValueSink(NamedValueSink from) {
        for (String name : from.values.keySet()) {
            Object value = from.values.get(name);
            values.put(name, value instanceof List ? new ArrayList<Object>((List<?>) value) : value);
        }
        active = from.active;
    }

    /** The value as text: a String, or the first item of a list; null for anything else. */
    public String get(String name) {
        Object value = values.get(name);
        if (value instanceof List) {
            value = ((List<?>) value).isEmpty() ? null : ((List<?>) value).get(0);
        }
        return value instanceof String ? (String) value : null;
    }

    public Object getObject(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Set<String> names() {
        return values.keySet();
    }
}
