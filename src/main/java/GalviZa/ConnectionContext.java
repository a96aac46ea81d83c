package GalviZa;

/**
 * The context of a protocol connection: the session settings once the connection has one.
 */
class ConnectionContext {
  private ConnectionProfile session;

  ConnectionContext(ConnectionProfile session) {
    this.session = session;
  }

  ConnectionProfile getSession() {
    return session;
  }

  void setSession(ConnectionProfile session) {
    this.session = session;
  }
}
