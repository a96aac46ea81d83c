package GalviZa;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the statements of one sync block on a table and runs them together, keeping each
 * statement's update count or error.
 */
class SyncHandler {
    private final DbConnection connection;
    private final List<String> statements = new ArrayList<>();
    private final List<ArgumentList> arguments = new ArrayList<>();
    private final List<Exception> errors = new ArrayList<>();

    SyncHandler(DbConnection connection, String table) {
        this.connection = connection;
    }

    /** Queues the statement with a copy of its arguments. */
    public void add(Object owner, ParsedStatement statement, ArgumentList args) {
        ArgumentList copy = new ArgumentList();
        copy.addAll(args);
        statements.add(statement.getSql());
        arguments.add(copy);
    }

    /** Runs the queued statements; a failed one counts 0 and keeps its error. Null when none was queued. */
    public int[] getUpdateCounts() {
        if (statements.isEmpty()) {
            return null;
        }
        int[] counts = new int[statements.size()];
        errors.clear();
        for (int i = 0; i < counts.length; i++) {
            Exception error = null;
            try {
                counts[i] = Math.max(0, new StatementFactory().create(connection, 1, statements.get(i)).execute(arguments.get(i)).getUpdateCount());
            } catch (Exception e) {
                error = e;
            }
            errors.add(error);
        }
        statements.clear();
        arguments.clear();
        return counts;
    }

    public Exception getError(int index) {
        return errors.get(index);
    }
}
