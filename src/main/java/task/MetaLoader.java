/*
 * Requests a method with only the session parameters, parses the answer with a ClassModelProvider,
 * and calls applyCountdownTitle if the view is still there. The subclass decides how the object is
 * applied.
 */
package task;

import org.json.JSONException;

import java.lang.ref.WeakReference;

import provider.ClassModelProvider;

/**
 * Loads the fields of a method's answer into an object of a class (by field name) and applies
 * it to a view, held weakly.
 */
public abstract class MetaLoader<V, M> extends HttpTask2 {

    private final WeakReference<V> viewRef;
    private final String method;
    private final ClassModelProvider<M> meta;

    public MetaLoader(V view, String method, Class<M> metaClass) {
        this.viewRef = new WeakReference<V>(view);
        this.method = method;
        this.meta = new ClassModelProvider<M>(metaClass);
    }

    protected abstract void applyCountdownTitle(V view, M meta);

    @SuppressWarnings("unchecked")
    @Override
    protected void onDone(String json) throws JSONException {
        V view = viewRef.get();
        if (view != null) {
            // The cast is unchecked. The view is looked up first, so nothing is parsed for a view
            // that is gone.
            applyCountdownTitle(view, (M) meta.parseObject(json));
        }
    }

    @Override
    protected String doHttpWork() {
        return httpGet(method);
    }
}
