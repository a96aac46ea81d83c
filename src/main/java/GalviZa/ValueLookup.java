package GalviZa;

import java.io.PrintStream;

/** A logger: messages at a level up to its verbosity are printed as "category text". */
public class ValueLookup {
    private final int verbosity;
    private final PrintStream out;

    public ValueLookup(int verbosity, PrintStream out) {
        this.verbosity = verbosity;
        this.out = out;
    }

    /** Logs the pattern, its {n} placeholders filled from args. */
    public void log(int level, String category, String pattern, Object... args) {
        if (level <= verbosity)
            out.println(category + " " + ErrorFactory.format(pattern, args));
    }

    public void logException(int level, String category, Exception e) {
        log(level, category, StringUtils.getErrorMessage(e));
    }
}
