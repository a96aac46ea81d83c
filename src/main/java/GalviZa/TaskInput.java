package GalviZa;

import java.io.FilterInputStream;
import java.io.InputStream;

/** An input stream of a BackgroundTask. */
class TaskInput extends FilterInputStream {
    TaskInput(InputStream in) {
        super(in);
    }

    public InputStream getStream() {
        return in;
    }
}
