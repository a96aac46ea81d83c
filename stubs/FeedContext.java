package GalviZa;

import java.io.StringWriter;

/** Stand-in for the feed engine's output context: holds the text written. */
class FeedContext {
    private final StringWriter output = new StringWriter();

    public StringWriter getOutput() {
        return output;
    }
}
