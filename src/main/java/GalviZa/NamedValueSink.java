package GalviZa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A row of named values, names ignoring case: each a text, a list of texts or an object. An active
 * row reads a labelled value from its value vector, at the label's index.
 */
public class NamedValueSink {
    private final TreeMap<String, Object> entries = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private boolean active;
    private HashMap labelIndex;
    private Vector values;

    public NamedValueSink() {
    }

    /** A copy of from's entries; lists are copied, other values shared. */
    public NamedValueSink(NamedValueSink from) {
        for (String name : from.names()) {
            Object value = from.entries.get(name);
            entries.put(name, value instanceof List ? new ArrayList<Object>((List<?>) value) : value);
        }
    }

    /** The text of the value, or the first item of a list; null when there is none. */
    public String get(String name) {
        if (active && labelIndex != null && labelIndex.containsKey(name)) {
            Object value = values.get((Integer) labelIndex.get(name));
            return value == null ? null : value.toString();
        }
        Object value = entries.get(name);
        if (value instanceof List)
            return getItem(name, 0);
        return value instanceof String ? (String) value : null;
    }

    public Object getObject(String name) {
        return entries.get(name);
    }

    public void set(String name, Object value) {
        entries.put(name, value);
    }

    /** Adds value to the list under name. */
    public void append(String name, String value) {
        Object old = entries.get(name);
        List<Object> list = old instanceof List ? (List<Object>) old : new ArrayList<Object>();
        if (old instanceof String)
            list.add(old);
        list.add(value);
        entries.put(name, list);
    }

    public void put(String name, String value) {
        append(name, value);
    }

    public void remove(String name) {
        entries.remove(name);
    }

    public int getCount(String name) {
        Object value = entries.get(name);
        return value instanceof List ? ((List<?>) value).size() : value == null ? 0 : 1;
    }

    public String getItem(String name, int index) {
        Object value = entries.get(name);
        if (value instanceof List)
            return index < ((List<?>) value).size() ? (String) ((List<?>) value).get(index) : null;
        return index == 0 && value instanceof String ? (String) value : null;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setLabelIndex(HashMap labelIndex) {
        this.labelIndex = labelIndex;
    }

    public void setValues(Vector values) {
        this.values = values;
    }

    public Set<String> names() {
        return entries.keySet();
    }
}
