/*
 * Hands a successful answer to the provider's parseObject and passes the result down the chain
 * onSuccess, onParsed, onResult. A subclass that overrides an earlier hook without calling super
 * stops the later ones.
 */
package task;

import org.json.JSONException;

import provider.ModelProvider;

/**
 * A request whose answer the provider turns into one object. The object reaches the success hook
 * under whichever of its names the task overrides: onSuccess, onParsed or onResult.
 */
public abstract class HttpTask<T> extends HttpTask2 {

    private final ModelProvider<T> provider;

    public HttpTask(ModelProvider<T> provider) {
        this.provider = provider;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDone(String json) throws JSONException {
        // The cast is unchecked, so nothing here verifies that the parsed object really is a T.
        onSuccess((T) provider.parseObject(json));
    }

    protected void onSuccess(T result) {
        onParsed(result);
    }

    protected void onParsed(Object result) {
        onResult(result);
    }

    protected void onResult(Object result) {
    }
}
