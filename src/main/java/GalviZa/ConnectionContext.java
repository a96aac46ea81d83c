package GalviZa;

/**
 * The context of a protocol connection: the session settings once the connection has one.
 */
class ConnectionContext {
  private ConnectionSettings2 session;

  ConnectionContext(ConnectionSettings2 session) {
    this.session = session;
  }

  ConnectionSettings2 getSession() {
    return session;
  }

  void setSession(ConnectionSettings2 session) {
    this.session = session;
  }
}
