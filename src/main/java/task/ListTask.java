/*
 * Parses a successful answer with the provider's parseList and passes the list through onSuccess
 * to onListDone. Overriding onSuccess without calling super means onListDone is never called.
 */
package task;

import org.json.JSONException;

import java.util.List;

import provider.ModelProvider;

/**
 * A request whose answer the provider turns into a list, given to onSuccess (or, under its other
 * name, onListDone).
 */
public abstract class ListTask<T> extends HttpTask2 {

    private final ModelProvider<T> provider;

    public ListTask(ModelProvider<T> provider) {
        this.provider = provider;
    }

    @Override
    protected void onDone(String json) throws JSONException {
        onSuccess(provider.parseList(json));
    }

    protected void onSuccess(List<T> data) {
        onListDone(data);
    }

    protected void onListDone(List<T> list) {
    }
}
