package GalviZa;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for the host editor's content-editing base, known here only through ElementUpdater.
 * It keeps the edited source, the parsed references and the attributes they set; sources wait in
 * a queue until refresh or advance applies them as the content.
 */
class ContentEditor {
    private static final Pattern REFERENCE = Pattern.compile("[A-Za-z_][\\w.:-]*");
    private final List<String> pending = new ArrayList<>();
    private final List<Reference> references = new ArrayList<>();
    final Map<Object, String> attributes = new LinkedHashMap<>();
    String source;
    String content;
    String reference;
    String note;
    boolean locked;
    Object target;

    ContentEditor(Object owner, Object element) {
    }

    public void setSource(String source) {
        this.source = source;
        pending.add(source);
    }

    /** Applies every queued source; the last one becomes the content. */
    public void refresh() {
        while (!pending.isEmpty())
            advance();
    }

    /** Applies the oldest queued source. */
    public void advance() {
        if (!pending.isEmpty())
            content = pending.remove(0);
    }

    public Object getState() {
        return pending;
    }

    public int pendingCount(Object state) {
        return ((List<?>) state).size();
    }

    /** Parses prefix + text + suffix as a reference name into the given reference. */
    public void parseReference(String prefix, String text, String suffix, Reference result) {
        String name = prefix + text + suffix;
        if (!REFERENCE.matcher(name).matches())
            throw new CoreException("Invalid reference: " + name);
        result.target = name;
    }

    public List<Reference> getReferences() {
        return references;
    }

    public void applyContent() {
        refresh();
    }

    /** Sets each reference's value on its target, then applies the source. */
    public void applyValue() {
        for (Reference r : references)
            attributes.put(r.getTarget(), r.value);
        refresh();
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public void setAttribute(Object name, String value) {
        attributes.put(name, value);
    }
}
