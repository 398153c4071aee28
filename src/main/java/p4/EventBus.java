/*
 * Singleton list of registered fragments with a cached size; both changing methods are
 * synchronized, so register and unregister from different threads keep fragments and count in
 * step.
 */
package p4;

import java.util.ArrayList;

/**
 * Keeps the fragments of the VOD screen in the order they registered (BaseFragment registers in
 * onCreate, each fragment unregisters in its destroy hook). The last one, fragments.get(count - 1),
 * is the top fragment; count is kept equal to fragments.size().
 */
public final class EventBus {
    private static EventBus instance;

    public final ArrayList<Object> fragments = new ArrayList<>();
    public int count;

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    /**
     * A registrant already held is not added twice.
     */
    public synchronized void register(Object obj) {
        // contains uses equals, so an object equal to one already held counts as registered; null
        // is ignored.
        if (obj != null && !fragments.contains(obj)) {
            fragments.add(obj);
            count = fragments.size();
        }
    }

    /**
     * Removing an object that is not registered changes nothing.
     */
    public synchronized void unregister(Object obj) {
        if (fragments.remove(obj)) {
            count = fragments.size();
        }
    }
}
