package GalviZa;

import java.util.Properties;

/**
 * The frame of a remoting daemon: its config (with the instances it registers), whether it is
 * active, and its run: it initialises, reports its name and description and, when active, serves
 * through the handler it creates until it is stopped.
 */
abstract class RemotingServiceBase {

  protected final Properties config = new Properties();
  protected boolean active = false;
  protected String productName = "Acme";
  private RemotingHandler handler = null;
  private boolean stopped = false;

  public abstract void initialize() throws Exception;

  protected abstract String getDisplayName();

  public abstract String getDescription();

  protected abstract RemotingHandler createHandler();

  /** Registers an instance of this daemon under its id and name; the daemon is then active. */
  protected void registerInstance(String id, String name) {
    config.setProperty(getClass().getName() + "." + id, name);
    active = true;
    System.out.println("Registered instance " + id + ": " + name);
  }

  public void run() throws Exception {
    initialize();
    System.out.println(getDisplayName() + ": " + getDescription());
    if (!active) {
      System.out.println("No Notes installation is set (notes.path or NOTES_PATH); nothing to serve.");
      return;
    }
    synchronized (this) {
      if (stopped)
        return;
      handler = createHandler();
      handler.start();
      while (!stopped)
        wait();
    }
  }

  public synchronized void stop() {
    stopped = true;
    if (handler != null)
      handler.stop();
    notifyAll();
  }
}
