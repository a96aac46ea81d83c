package GalviZa;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;

/**
 * Active event that does nothing when dispatched.
 */
class DispatchEvent extends AWTEvent implements ActiveEvent {

    DispatchEvent() {
        // AWTEvent rejects a null source, so a throwaway object is used.
        super(new Object(), 0);
    }

    @Override
    public void dispatch() {
    }
}
