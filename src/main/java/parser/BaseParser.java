/*
 * Adapter that lets a subclass write only parse: parseList forwards the text unchanged, so both
 * names give the same list.
 */
package parser;

import org.json.JSONException;

import java.util.List;

/**
 * A list parser written as one method, parse.
 */
public abstract class BaseParser<T> extends base.BaseParser<T> implements ModelProvider<T> {

    public abstract List<T> parse(String content) throws JSONException;

    @Override
    public List<T> parseList(String json) throws JSONException {
        return parse(json);
    }
}
