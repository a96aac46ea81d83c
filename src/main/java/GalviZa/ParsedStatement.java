package GalviZa;

/** A DML statement's text and the table it writes to. */
class ParsedStatement {
    private final String sql;
    private final String tableName;

    private ParsedStatement(String sql, String tableName) {
        this.sql = sql;
        this.tableName = tableName;
    }

    /** Reads the table after INSERT INTO, UPDATE or DELETE FROM, its quotes or brackets stripped. */
    static ParsedStatement parse(String sql) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("^\\s*(?:INSERT\\s+INTO|UPSERT\\s+INTO|UPDATE|DELETE\\s+FROM)\\s+(\\S+)", java.util.regex.Pattern.CASE_INSENSITIVE)
                .matcher(sql);
        return new ParsedStatement(sql, m.find() ? m.group(1).replaceAll("[\\[\\]\"`]", "") : null);
    }

    public String getSql() {
        return sql;
    }

    public String getTableName() {
        return tableName;
    }
}
