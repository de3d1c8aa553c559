package http;

/**
 * A request whose answer text the task reads itself in onDone (task.HttpTask2 under the name the
 * order screens use).
 */
public abstract class StringHttpTask extends task.HttpTask2 {
}
