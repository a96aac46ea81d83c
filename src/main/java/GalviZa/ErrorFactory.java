package GalviZa;

/**
 * Error and message text: message patterns take {n} placeholders, replaced literally by the
 * argument's text (quotes are kept as written); the exception forms give a ConversionException
 * with the caller's error code.
 */
final class ErrorFactory {
    private ErrorFactory() {
    }

    /** The message text of a fixed message. */
    static String create(String message) {
        return message;
    }

    /** The pattern with each {n} replaced by args[n]; an unknown index is left as written. */
    static String format(String pattern, Object... args) {
        if (pattern == null || args == null || args.length == 0)
            return pattern;
        StringBuilder sb = new StringBuilder(pattern.length() + 16);
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            int end = c == '{' ? pattern.indexOf('}', i) : -1;
            if (end > i + 1) {
                String index = pattern.substring(i + 1, end);
                if (index.chars().allMatch(Character::isDigit) && Integer.parseInt(index) < args.length) {
                    sb.append(args[Integer.parseInt(index)]);
                    i = end + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    static ConversionException create(String code, String message) {
        return new ConversionException(code, message);
    }

    static ConversionException create(String code, String pattern, Object[] args) {
        return new ConversionException(code, format(pattern, args));
    }
}
