package selvinor.events;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Listeners of the object that owns it, and reports events to them.
 * It is saved with its owner, but its listeners are not: after loading it
 * starts with none.
 */
public class Reporter implements Serializable {
    /**
     * This list is transient, so it is never written with the owner.
     */
    private transient List listeners = new ArrayList();

    /**
     * Adds the listener; one that was added before is not added again, so it
     * is told of each event once.
     */
    public void doAddListener(final Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Tells every listener of the event, in the order they were added, on the
     * calling thread, before returning.
     */
    public void doReport(final Event event) {
        // size() is read on each pass, so a listener added during a report is also told of this
        // event.
        for (int i = 0; i < listeners.size(); ++i) {
            ((Listener) listeners.get(i)).onEvent(event);
        }
    }

    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Without this line the field would be null after loading, and the first doAddListener or
        // doReport would throw.
        listeners = new ArrayList();
    }
}
