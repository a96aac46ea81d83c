package GalviZa;

/** The connection a statement runs on, and the value it has pending for a deferred command. */
class StatementContext implements ConnectionWrapper {
    private final Object connection;
    Object pendingValue;

    StatementContext(Object connection) {
        this.connection = connection;
    }

    @Override
    public Object getConnection() {
        return connection;
    }
}
