/*
 * Folds ListLoader's success and failure paths into the single onLoaded hook: the list on success,
 * null on failure.
 */
package task;

import java.util.List;

/**
 * Loads the "list" of a method's answer for a view, and gives the view null when the request
 * fails.
 */
public abstract class ViewTask<V, T> extends ListLoader<V, T> {

    public ViewTask(V view, Class<T> itemClass, String method) {
        super(view, itemClass, method);
    }

    protected abstract void onLoaded(V view, List<T> data);

    @Override
    protected void onListLoaded(V view, List<T> newList) {
        onLoaded(view, newList);
    }

    @Override
    public void onError() {
        // Replaces the default toast. The view is read from the weak reference again and skipped
        // if it is gone.
        V view = view();
        if (view != null) {
            onLoaded(view, null);
        }
    }
}
