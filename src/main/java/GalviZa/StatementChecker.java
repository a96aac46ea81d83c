package GalviZa;

import java.util.List;

/**
 * A check of a statement that reports into a shared error list.
 */
abstract class StatementChecker {
    protected final List<Exception> errors;

    protected StatementChecker(StatementChecker parent, List<Exception> errors) {
        this.errors = errors;
    }

    public void renameColumns(Statement statement, QueryOptions options) throws Exception {
    }
}
