package GalviZa;

import java.util.List;

/**
 * How a database spells SQL: identifier quotes, the upsert keyword, the rewrite rules applied to
 * each expression, and how parameters are written.
 */
final class SqlDialect {
    final String open;
    final String close;
    final String upsert;
    final List<ExpressionTransform> rules;
    ParameterStyle parameterStyle = ParameterStyle.POSITIONAL;
    boolean inlineLiterals;

    private SqlDialect(String open, String close, String upsert, ExpressionTransform... rules) {
        this.open = open;
        this.close = close;
        this.upsert = upsert;
        this.rules = List.of(rules);
    }

    /** A new dialect for a database name, ignoring case; an unknown or null name gives the default. */
    static SqlDialect forName(String name) {
        if ("MySQL".equalsIgnoreCase(name)) {
            return new SqlDialect("`", "`", "REPLACE INTO", new IifToCaseRewriter());
        }
        if ("Sqlite".equalsIgnoreCase(name)) {
            return new SqlDialect("\"", "\"", "INSERT OR REPLACE INTO", new IsNullRewriter());
        }
        return new SqlDialect("[", "]", "UPSERT INTO",
                new IifToCaseRewriter(), new IsNullRewriter(), new TimestampFunctionRewriter());
    }

    static SqlDialect getDefault() {
        return forName(null);
    }

    public void setParameterStyle(ParameterStyle parameterStyle) {
        this.parameterStyle = parameterStyle;
    }

    /** Whether typed parameter values are written as literals instead of placeholders. */
    public void setInlineLiterals(boolean inlineLiterals) {
        this.inlineLiterals = inlineLiterals;
    }

    public String render(Statement statement) throws Exception {
        return new SqlWriter(this).write(statement);
    }
}
