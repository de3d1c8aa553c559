/*
 * Walks a whole answer tree depth first and gathers every value found under one chosen key. When
 * the request succeeds, the gathered List goes to onShortUrlResult, even when it is empty.
 */
package task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A request whose result is every value of one field, wherever it stands in the answer, in the
 * order it appears.
 */
public abstract class FieldListTask extends HttpTask2 {

    private final String fieldName;

    public FieldListTask(String fieldName) {
        this.fieldName = fieldName;
    }

    /** Receives the List of the field's values. */
    protected void onShortUrlResult(Object values) {
    }

    @Override
    protected void onDone(String json) throws JSONException {
        List<Object> values = new ArrayList<Object>();
        // nextValue accepts any JSON value, so the answer may be an object, an array or a bare
        // scalar; a scalar yields an empty list.
        collect(new JSONTokener(json).nextValue(), values);
        onShortUrlResult(values);
    }

    private void collect(Object node, List<Object> values) throws JSONException {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // A matched value is stored whole and not searched further, so the same key nested
                // inside it is not collected. For fieldName "url",
                // {"a":{"url":"x"},"b":[{"url":"y"}]} gives [x, y] when keys() yields a before b.
                if (key.equals(fieldName)) {
                    values.add(object.get(key));
                } else {
                    collect(object.get(key), values);
                }
            }
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                collect(((JSONArray) node).get(i), values);
            }
        }
    }
}
