package GalviZa;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the names in the first column of a result that a name pattern includes, each with the
 * database it belongs to.
 */
abstract class FilteredMetadata {
    protected final ExecutionContext context;
    protected final int statementType;
    protected final MetadataOptions options;

    FilteredMetadata(ExecutionContext context, int statementType, MetadataOptions options) throws Exception {
        this.context = context;
        this.statementType = statementType;
        this.options = options;
    }

    protected abstract String defaultPattern(String pattern);

    protected abstract void reset(boolean next) throws Exception;

    protected abstract boolean isIncluded(String name, int level);

    protected abstract String getSubPattern(String name) throws Exception;

    protected abstract int getPatternPartCount();

    protected abstract String getPatternPart(int index);

    protected abstract boolean[] applyPattern(String pattern, String columnName);

    protected String findDatabase(String name) {
        return options.database;
    }

    /** The name as a path: "/" when lead, then the database for a level above 0, then the name. */
    protected String qualifiedName(String name, int level, boolean lead) {
        return (lead ? "/" : "") + (level > 0 ? options.database + "/" : "") + name;
    }

    /** Rows (Name, Database) for the names the pattern includes. */
    public QueryResult execute() throws Exception {
        reset(true);
        applyPattern(defaultPattern(options.pattern), options.columnName == null ? "" : options.columnName);
        List<Object[]> rows = new ArrayList<>();
        while (context.next()) {
            String name = (String) context.getValue(0, Types.VARCHAR);
            if (isIncluded(name, statementType)) {
                rows.add(new Object[] {name, findDatabase(name)});
            }
        }
        return new QueryResult(new ColumnMeta[] {ColumnMeta.column(1, null, "Name", Types.VARCHAR, 255),
                ColumnMeta.column(2, null, "Database", Types.VARCHAR, 255)}, rows, -1);
    }
}
