package http;

/**
 * The request of task.HttpTask2, under the name the main screen and the message box use.
 */
public abstract class HttpTask2 extends task.HttpTask2 {
}
