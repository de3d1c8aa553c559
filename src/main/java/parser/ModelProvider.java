package parser;

/**
 * provider.ModelProvider under the name the answer sheet uses.
 */
public interface ModelProvider<T> extends provider.ModelProvider<T> {
}
