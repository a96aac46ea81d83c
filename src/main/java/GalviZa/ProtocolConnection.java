package GalviZa;

import java.net.Socket;

/**
 * The base of a protocol connection: its socket and output, its context (the session, when there
 * is one) and the flags of the current chain. The wire protocol that reads the socket and raises
 * the ConnectionEvents is not part of this code.
 */
abstract class ProtocolConnection {

  /** The prefix of a packet when none is given. */
  static final byte[] DEFAULT_PREFIX = Constants.EMPTY_BYTES;

  /** The flag bit of a chain that starts with a reconnect. */
  static final int RECONNECT = 16;

  protected final ConnectionContext context;
  protected final Socket socket;
  protected final Object output;
  protected int flags = 0;

  ProtocolConnection(ConnectionProfile session, Socket socket, Object output) {
    this.context = new ConnectionContext(session);
    this.socket = socket;
    this.output = output;
  }

  boolean hasReconnectBit() {
    return (flags & RECONNECT) != 0;
  }

  public abstract void setAutoCommit(boolean autoCommit);

  public abstract boolean isAutoCommit();
}
