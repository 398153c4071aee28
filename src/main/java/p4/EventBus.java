package p4;

import java.util.ArrayList;

/**
 * Keeps the fragments of the VOD screen in the order they registered (BaseFragment registers in
 * onCreate, each fragment unregisters in its destroy hook). The last one, activities.get(count - 1),
 * is the top fragment; count is kept equal to activities.size().
 */
public final class EventBus {
    private static EventBus instance;

    public final ArrayList<Object> activities = new ArrayList<>();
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
        if (obj != null && !activities.contains(obj)) {
            activities.add(obj);
            count = activities.size();
        }
    }

    /**
     * Removing an object that is not registered changes nothing.
     */
    public synchronized void unregister(Object obj) {
        if (activities.remove(obj)) {
            count = activities.size();
        }
    }
}
