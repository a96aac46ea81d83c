package GalviZa;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs query messages: level 0 is an error, 1 a warning, any other information.
 */
class QueryLogger {

    public void log(int level, String name, String message) {
        Logger.getLogger(name == null ? "GalviZa" : name)
                .log(level == 0 ? Level.SEVERE : level == 1 ? Level.WARNING : Level.INFO, message);
    }
}
