/*
 * Adds or removes a backslash before special characters in path strings, with SpecialCharScanner
 * deciding which characters match, and tests whether a path string can be parsed as a path.
 */
package GalviZa;

import java.nio.file.Paths;

/**
 * Escapes and unescapes special characters in paths.
 */
class EscapeUtil {

    public static String escape(String path) {
        if (path == null || path.length() == 0) {
            return path;
        }
        int pos = 0;
        // The builder is created only at the first match, so a string without special characters
        // is returned as the same instance.
        StringBuilder cleaned = null;

        SpecialCharScanner matcher = new SpecialCharScanner(path, SpecialCharScanner.UNESCAPED_CHARS);
        int idx;
        while ((idx = matcher.nextMatch(pos, false)) > -1) {
            if (cleaned == null) {
                cleaned = new StringBuilder(path.length() * 2);
            }
            cleaned.append(path, pos, idx);
            // Each match is written as a backslash followed by the matched text, and scanning
            // resumes one character later.
            cleaned.append('\\').append(matcher.matched());
            pos = idx + 1;
        }

        if (cleaned != null) {
            cleaned.append(path, pos, path.length());
            return cleaned.toString();
        } else {
            return path;
        }
    }

    public static String unescape(String path) {
        if (path == null || path.length() == 0) {
            return path;
        }
        int pos = 0;
        StringBuilder cleaned = null;

        SpecialCharScanner matcher = new SpecialCharScanner(path, SpecialCharScanner.ESCAPED_CHARS);
        int idx;
        while ((idx = matcher.nextMatch(pos, true)) > -1) {
            if (cleaned == null) {
                cleaned = new StringBuilder(path.length() * 2);
            }
            cleaned.append(path, pos, idx);
            cleaned.append(matcher.matched());
            // Both the backslash and the escaped character are skipped, so each two-character
            // sequence is replaced by matcher.matched().
            pos = idx + 2;
        }

        if (cleaned != null) {
            cleaned.append(path, pos, path.length());
            return cleaned.toString();
        } else {
            return path;
        }
    }

    public static boolean isValidPath(String name) {
        boolean valid = false;

        try {
            Paths.get(name);
            valid = true;
        } catch (Exception e) {
        }

        // An unparsable path is rejected only on Windows. On other systems the method returns true
        // whatever Paths.get did.
        if (StringUtils.containsIgnoreCase(StringUtils.getOsName(), "Windows") && !valid) {
            return false;
        }
        return true;
    }

}
