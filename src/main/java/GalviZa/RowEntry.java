package GalviZa;

import java.util.Map;

/** A system table row: the values of an XmlWriter under their column names. */
class RowEntry extends NamedValueSink {

    RowEntry(XmlWriter xml, boolean active) {
        for (Map.Entry<String, String> value : xml.values.entrySet()) {
            set(value.getKey(), value.getValue());
        }
        setActive(active);
    }
}
