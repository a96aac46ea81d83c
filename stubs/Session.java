package GalviZa;

import java.sql.Connection;

/**
 * Stand-in for the host SQL engine's session: the database connection and settings a query runs
 * with, its expression factory and the value formats of its literals.
 */
class Session {
    private final Connection connection;
    private final ConnectionSettings settings;
    private final ExpressionFactory expressionFactory = new ExpressionFactory();
    private ValueConverter formatSettings;

    Session(Connection connection, ConnectionSettings settings) {
        this.connection = connection;
        this.settings = settings;
    }

    Connection getConnection() {
        return connection;
    }

    ConnectionSettings getSettings() {
        return settings;
    }

    ExpressionFactory getExpressionFactory() {
        return expressionFactory;
    }

    ValueConverter getFormatSettings() {
        if (formatSettings == null)
            formatSettings = ValueConverter.forClientSettings(settings);
        return formatSettings;
    }
}
