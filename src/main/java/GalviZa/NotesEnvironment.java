package GalviZa;

import java.util.Properties;

/**
 * The Notes installation a remoting daemon serves, and the instances registered for it.
 */
final class NotesEnvironment {

  private NotesEnvironment() {
  }

  /**
   * The installation path: the setting notes.path, else the environment variable NOTES_PATH; empty
   * when neither is set.
   */
  static String getPath() {
    String path = System.getProperty("notes.path", System.getenv("NOTES_PATH"));
    return path != null ? path : "";
  }

  /**
   * Puts in registered[0] how many instances of the owner the config already registers. The
   * release is the Notes release the owner is built for; the path alone is looked at here.
   */
  static void check(int release, Class<?> owner, Properties config, int[] registered) {
    String prefix = owner.getName() + ".";
    registered[0] = 0;
    for (String key : config.stringPropertyNames()) {
      if (key.startsWith(prefix))
        registered[0]++;
    }
  }
}
