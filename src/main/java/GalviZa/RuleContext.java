package GalviZa;

/** Where a pushdown rule is applied: the schema (table) of the current query. */
class RuleContext {
    private final String schema;

    RuleContext(String schema) {
        this.schema = schema;
    }

    RuleContext getSession() {
        return this;
    }

    String getSchema() {
        return schema;
    }
}
