package data;

/**
 * provider.ModelProvider under the name the homework list uses.
 */
public interface ModelProvider<T> extends provider.ModelProvider<T> {
}
