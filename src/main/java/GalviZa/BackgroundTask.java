package GalviZa;

import java.util.ArrayList;
import java.util.List;

/** A task over numbered input and output streams: the caller adds the streams, then calls run. */
abstract class BackgroundTask {
    public final List<TaskInput> inputs = new ArrayList<>();
    public final List<TaskOutput> outputs = new ArrayList<>();
    /** The kind code identifies the task type; nothing reads it back. */
    BackgroundTask(long kind) {
    }

    protected TaskInput getInput(int index) {
        return inputs.get(index);
    }

    protected TaskOutput getOutput(int index) {
        return outputs.get(index);
    }

    public abstract void run() throws TaskException;
}
