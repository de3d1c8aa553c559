/*
 * One eagerly created instance keeps the registered callbacks, and requireLogin calls each of them
 * in registration order.
 */
package task;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that registered when a request was refused for want of a login.
 */
public class RequireLoginManager {

    private static final RequireLoginManager instance = new RequireLoginManager();

    private final List<Callback> callbacks = new ArrayList<Callback>();

    public interface Callback {
        void onRequireLogin();
    }

    public static RequireLoginManager getInstance() {
        return instance;
    }

    public void register(Callback callback) {
        // Duplicates are not checked, so a callback registered twice is called twice and needs two
        // unregister calls.
        callbacks.add(callback);
    }

    public void unregister(Callback callback) {
        callbacks.remove(callback);
    }

    /** On the main thread: a request needs a login. */
    void requireLogin() {
        // Iterating over a copy lets a callback unregister itself or another callback while it is
        // being called, without a ConcurrentModificationException.
        for (Callback callback : new ArrayList<Callback>(callbacks)) {
            callback.onRequireLogin();
        }
    }
}
