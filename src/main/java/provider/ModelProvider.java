/*
 * Contract the parsers implement; both methods report text they cannot read by throwing
 * JSONException.
 */
package provider;

import java.util.List;

import org.json.JSONException;

/**
 * Turns a server answer (JSON text) into models: a list, or one object.
 */
public interface ModelProvider<T> {

    List<T> parseList(String json) throws JSONException;

    /**
     * Returns Object, so callers cast to the model type themselves.
     */
    Object parseObject(String json) throws JSONException;
}
