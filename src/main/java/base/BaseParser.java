/*
 * Gives every ModelProvider method a harmless default, so a parser overrides only the one form it
 * supports.
 */
package base;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import provider.ModelProvider;

/**
 * Parent of the api parsers. A parser overrides the form its answer has: a list parser gives no
 * single object, and an object parser gives an empty list.
 */
public abstract class BaseParser<T> implements ModelProvider<T> {

    @Override
    public List<T> parseList(String json) throws JSONException {
        // A new mutable list on each call, so a caller can add to it without touching another
        // result.
        return new ArrayList<T>();
    }

    @Override
    public Object parseObject(String json) throws JSONException {
        return null;
    }
}
