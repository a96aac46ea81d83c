package GalviZa;

import java.io.PrintWriter;
import java.io.Writer;

/** Stand-in for the feed engine's serializer, writing to a context's output. */
class FeedSerializer extends PrintWriter {
    FeedSerializer(Writer out) {
        super(out);
    }
}
