/*
 * Fetches a list with the logged-in session and hands it to onListLoaded only while the view still
 * exists. The subclass supplies the view type, the item class and the method name, and can add
 * query parameters through buildParams.
 */
package task;

import org.json.JSONException;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import provider.ClassModelProvider;

/**
 * Loads the "list" of a method's answer into items of a class (by field name) for a view. The
 * view is held weakly: when it is gone, nothing is called.
 */
public abstract class ListLoader<V, T> extends HttpTask2 {

    private final WeakReference<V> viewRef;
    private final ClassModelProvider<T> items;
    private final String method;

    public ListLoader(V view, Class<T> itemClass, String method) {
        this.viewRef = new WeakReference<V>(view);
        this.items = new ClassModelProvider<T>(itemClass);
        this.method = method;
    }

    /** The parameters of the request; none by default. */
    protected Map<String, String> buildParams() {
        return null;
    }

    protected abstract void onListLoaded(V view, List<T> newList);

    @Override
    protected String doHttpWork() {
        return httpGet(method, buildParams());
    }

    @Override
    protected void onDone(String json) throws JSONException {
        // The view is checked before parsing, so an answer for a view that is gone is never
        // parsed.
        V view = viewRef.get();
        if (view != null) {
            onListLoaded(view, items.parseList(json));
        }
    }

    /**
     * Package-private so that ViewTask can reach the view from onError; it returns null once the
     * view has been collected.
     */
    V view() {
        return viewRef.get();
    }
}
