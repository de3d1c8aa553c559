package task;

/**
 * A request whose answer the task reads itself, in onDone.
 */
public abstract class SimpleHttpTask extends HttpTask2 {
}
