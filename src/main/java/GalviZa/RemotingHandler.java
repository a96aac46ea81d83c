package GalviZa;

/**
 * Serves the requests of a remoting daemon while the daemon runs.
 */
interface RemotingHandler {

  void start() throws Exception;

  void stop();
}
