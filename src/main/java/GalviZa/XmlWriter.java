package GalviZa;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

/** One row of named values, with the namespaces, options and properties that go with it. */
class XmlWriter {
    public final LinkedHashMap<String, String> values = new LinkedHashMap<>();
    public final LinkedHashMap<String, String> options = new LinkedHashMap<>();
    public final LinkedHashMap<String, String> namespaces = new LinkedHashMap<>();
    /** Name and value pairs; a name may repeat. */
    public final List<String[]> properties = new ArrayList<>();

    XmlWriter() {
    }

    /** A writer holding the row's values under its column names. */
    XmlWriter(String name, RowData row) {
        for (int i = 0; i < row.names.length; i++)
            values.put(row.names[i], Objects.toString(row.values.get(i), null));
    }

    public void setValue(String name, String value) throws ConversionException {
        values.put(name, value);
    }

    public String getValue(String name) {
        return values.get(name);
    }

    public void declareNamespace(String prefix, String uri) {
        namespaces.put(prefix, uri);
    }

    /** Removes the values whose names match the pattern, where '*' stands for any run. */
    public void clearFilter(String pattern) throws ConversionException {
        Pattern p = Pattern.compile(("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q"));
        values.keySet().removeIf(k -> p.matcher(k).matches());
    }

    public void setOption(String name, String value) {
        options.put(name, value);
    }

    public void setProperty(String name, String value) {
        properties.add(new String[] {name, value});
    }
}
