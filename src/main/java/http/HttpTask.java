/*
 * Subclass that passes the model provider straight to task.HttpTask and adds nothing else.
 */
package http;

import provider.ModelProvider;

/**
 * The object request of task.HttpTask, under the name the order screens use.
 */
public abstract class HttpTask<T> extends task.HttpTask<T> {

    public HttpTask(ModelProvider<T> provider) {
        super(provider);
    }
}
