package GalviZa;

import java.util.logging.Logger;

/**
 * Stand-in for the maker's telemetry service, which records product usage. This stand-in sends
 * nothing: it only logs the call at FINE.
 */
class UsageRecorder {

    public void record(ConnectionSettings settings, int kind, int count) {
        Logger.getLogger("GalviZa").fine("usage " + kind + " x" + count + " not sent");
    }
}
