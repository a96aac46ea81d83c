package GalviZa;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

/** LocalDateTime text in java.time patterns. */
final class LocalDateTimeUtil {
    private LocalDateTimeUtil() {
    }

    static String format(LocalDateTime value, String pattern, Locale locale) {
        return DateTimeFormatter.ofPattern(pattern, locale).format(value);
    }

    /** The first pattern that reads the whole text, else ISO-8601 (which throws when it fails too). */
    static LocalDateTime parse(String text, String[] patterns, Locale locale) {
        if (patterns != null) {
            for (String pattern : patterns) {
                try {
                    return LocalDateTime.parse(text, DateTimeFormatter.ofPattern(pattern, locale));
                } catch (DateTimeParseException | IllegalArgumentException e) {
                    // try the next pattern
                }
            }
        }
        return LocalDateTime.parse(text);
    }
}
