/*
 * Adds nothing to ListTask; the provider goes straight to the ListTask constructor.
 */
package task;

import provider.ModelProvider;

/**
 * A list request whose list comes to onListDone.
 */
public abstract class ListHttpTask<T> extends ListTask<T> {

    public ListHttpTask(ModelProvider<T> provider) {
        super(provider);
    }
}
