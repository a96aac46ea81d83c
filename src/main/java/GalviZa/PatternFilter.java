package GalviZa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of path patterns, "[name=]/part/part,...": a path matches an entry when it has no more
 * parts than the entry and each part matches the entry's part ('*' '%' any run, '?' '_' one
 * character, ignoring case). The first matching entry wins; its unused parts are the remainder.
 */
class PatternFilter {
    private boolean ignoreCase;
    private String pattern;
    private final List<String> names = new ArrayList<>();
    private final List<String[]> entries = new ArrayList<>();
    private String remainder;

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void compile() {
        names.clear();
        entries.clear();
        for (String entry : StringUtils.split(StringUtils.normalize(pattern), ',')) {
            int eq = entry.indexOf('=');
            names.add(eq < 0 ? null : entry.substring(0, eq).trim());
            entries.add(parts(entry.substring(eq + 1).trim()));
        }
    }

    private static String[] parts(String path) {
        return path.startsWith("/") ? path.substring(1).split("/") : path.split("/");
    }

    public int size() {
        return entries.size();
    }

    public String getName(int index) {
        return names.get(index);
    }

    /** The entry's first part. */
    public String getPattern(int index) {
        return entries.get(index)[0];
    }

    public int getPartCount() {
        return entries.get(0).length;
    }

    public String getPart(int index) {
        return entries.get(0)[index];
    }

    public boolean matches(String path) {
        String[] parts = parts(path);
        for (String[] entry : entries) {
            int i = 0;
            while (i < parts.length && i < entry.length && StringUtils.matchesPattern(parts[i], entry[i])) {
                i++;
            }
            if (i == parts.length) {
                remainder = String.join("/", Arrays.copyOfRange(entry, i, entry.length));
                return true;
            }
        }
        return false;
    }

    public String getRemainder() {
        return remainder;
    }
}
