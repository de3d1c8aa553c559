package loader;

/**
 * provider.ModelProvider under the name the order and contact lists use.
 */
public interface ModelProvider<T> extends provider.ModelProvider<T> {
}
