/*
 * Holds ChangeListeners under the object's lock and delivers each event to the listeners
 * registered when firing starts, in registration order. Listeners run outside the lock, so they
 * may add or remove listeners, themselves included, without blocking.
 */
package modelobjects.util;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps a list of ChangeListeners and fires ChangeEvents to them. A listener
 * may remove itself while it is being called.
 */
public class ChangeEventSupport {

    private ArrayList listeners = new ArrayList();

    /**
     * The source is that of the events fired, which carry it themselves.
     */
    public ChangeEventSupport(Object source) {
    }

    public synchronized void addChangeListener(ChangeListener listener) {
        // A listener added twice is called twice per event; removeChangeListener drops one
        // occurrence.
        listeners.add(listener);
    }

    public synchronized void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean anyListeners() {
        return !listeners.isEmpty();
    }

    public void fireChangeEvent(ChangeEvent event) {
        // A copy is walked, so listeners added or removed meanwhile don't disturb this round.
        Object[] targets;
        synchronized (this) {
            targets = listeners.toArray();
        }
        // An exception from a listener ends the loop, so the listeners after it miss this event.
        for (int i = 0; i < targets.length; i++)
            ((ChangeListener) targets[i]).stateChanged(event);
    }
}
