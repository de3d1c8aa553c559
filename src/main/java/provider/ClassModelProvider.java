/*
 * Generic reflection parser: for each declared field of the model class it looks up the JSON key
 * of the same name and stores the value converted to the field's type. parseList applies this to
 * every element of "list" and parseObject to the whole answer, so the model's field names must
 * match the server's keys exactly.
 */
package provider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills objects of a class from JSON by field name: a list from the answer's "list" (none gives
 * an empty list), or one object from the answer itself. Fields of other types than numbers,
 * booleans and strings are left alone.
 */
public class ClassModelProvider<T> implements ModelProvider<T> {

    private final Class<T> modelClass;

    public ClassModelProvider(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    @Override
    public List<T> parseList(String json) throws JSONException {
        List<T> list = new ArrayList<T>();
        JSONArray array = new JSONObject(json).optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(fill(array.getJSONObject(i)));
            }
        }
        return list;
    }

    @Override
    public Object parseObject(String json) throws JSONException {
        return fill(new JSONObject(json));
    }

    private T fill(JSONObject object) throws JSONException {
        try {
            // The model class needs a no-argument constructor; setAccessible lets a private one be
            // used, and without any such constructor fill fails.
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            // Only fields declared by the class itself are filled; getDeclaredFields does not
            // return inherited fields.
            for (Field field : modelClass.getDeclaredFields()) {
                // Static fields and keys the answer lacks are skipped, so those fields keep
                // whatever the constructor set.
                if (Modifier.isStatic(field.getModifiers()) || !object.has(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> type = field.getType();
                String name = field.getName();
                if (type == int.class || type == Integer.class) {
                    field.set(model, object.optInt(name));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, object.optLong(name));
                } else if (type == double.class || type == Double.class) {
                    field.set(model, object.optDouble(name));
                } else if (type == float.class || type == Float.class) {
                    // Floats are read as doubles and narrowed, so very precise values lose digits.
                    field.set(model, (float) object.optDouble(name));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, object.optBoolean(name));
                } else if (type == String.class) {
                    field.set(model, object.optString(name));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown as JSONException, so callers handle one exception
            // type for every parse problem.
            throw new JSONException("cannot fill " + modelClass.getName() + ": " + e);
        }
    }
}
