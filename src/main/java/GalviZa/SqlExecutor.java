/*
 * prepare only pairs the command text with this executor. execute rewrites the text in one pass,
 * turning each placeholder into '?' and recording the matching parameter in order. It then binds
 * those parameters and runs a JDBC PreparedStatement, which is closed once the result has been
 * built.
 */
package GalviZa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs statements on a JDBC connection. Placeholders are '?' (bound to the parameters in order) or
 * '@name' (bound to the parameter of that name, '@' and case ignored); quoted text is left alone.
 */
class SqlExecutor {
    protected final Connection connection;

    SqlExecutor(Connection connection) {
        this.connection = connection;
    }

    public PreparedCommand prepare(CommandText text) {
        return new PreparedCommand(this, text);
    }

    public QueryResult execute(PreparedCommand command, ParameterList parameters, int mode) throws Exception {
        String sql = command.getSource().getText();
        StringBuilder text = new StringBuilder();
        List<Parameter> bound = new ArrayList<>();
        int next = 0;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            // An opening ', ", [ or ` is paired by position with ', ", ] or `, and the whole
            // quoted span is copied, so 'a?b' binds nothing. With no closer, the character is
            // copied alone.
            int close = "'\"[`".indexOf(c) < 0 ? -1 : sql.indexOf("'\"]`".charAt("'\"[`".indexOf(c)), i + 1);
            if (close > i) {
                text.append(sql, i, close + 1);
                i = close;
            } else if (c == '?') {
                // Each ? takes the next parameter by position; any ? beyond the parameter count
                // binds null.
                bound.add(parameters != null && next < parameters.size() ? parameters.get(next++) : null);
                text.append('?');
            } else if (c == '@') {
                int end = i + 1;
                // A name runs over letters, digits and underscores, so in "id = @Id," the name is
                // Id and the text becomes "id = ?,".
                while (end < sql.length() && (Character.isLetterOrDigit(sql.charAt(end)) || sql.charAt(end) == '_')) {
                    end++;
                }
                bound.add(find(parameters, sql.substring(i + 1, end)));
                text.append('?');
                i = end - 1;
            } else {
                text.append(c);
            }
        }
        try (PreparedStatement statement = connection.prepareStatement(text.toString())) {
            for (int i = 0; i < bound.size(); i++) {
                Parameter p = bound.get(i);
                // A missing parameter or a null value binds SQL NULL; sqlType 0 means no JDBC type
                // is given, so the driver infers it.
                if (p == null || p.value == null) {
                    statement.setObject(i + 1, null);
                } else if (p.sqlType == 0) {
                    statement.setObject(i + 1, p.value);
                } else {
                    statement.setObject(i + 1, p.value, p.sqlType);
                }
            }
            // execute returns true for a result set; otherwise the result has no columns or rows
            // and carries the update count.
            if (statement.execute()) {
                return QueryResult.of(statement.getResultSet());
            }
            return new QueryResult(new ColumnMeta[0], new ArrayList<Object[]>(), statement.getUpdateCount());
        }
    }

    private static Parameter find(ParameterList parameters, String name) {
        if (parameters != null) {
            for (Parameter p : parameters) {
                // The first parameter whose name, with every '@' removed, equals the placeholder
                // name ignoring case; an unmatched name binds NULL.
                if (p.name != null && p.name.replace("@", "").equalsIgnoreCase(name)) {
                    return p;
                }
            }
        }
        return null;
    }
}
