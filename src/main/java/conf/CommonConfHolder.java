package conf;

/**
 * config.CommonConfHolder under the name the chat list uses.
 */
public class CommonConfHolder extends config.CommonConfHolder {
}
