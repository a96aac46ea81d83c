package GalviZa;

/**
 * Stand-in for the JDBC remoting handler: the protocol through which remote JDBC clients reach the
 * Notes installation is not part of this code. It serves no requests; it reports when it starts
 * and when it stops.
 */
class JdbcRemotingHandler implements RemotingHandler {

  @Override
  public void start() {
    System.out.println("JDBC remoting handler started; it serves no requests (stand-in).");
  }

  @Override
  public void stop() {
    System.out.println("JDBC remoting handler stopped.");
  }
}
