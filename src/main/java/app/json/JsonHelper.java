package app.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON helpers for org.json objects. (net.jalvovia.UtilsKt.toMap does the same, but that file, a decompiled copy of
 * Kotlin library internals, does not compile.)
 */
public class JsonHelper {
    /**
     * The object as a map of its keys to values; nested objects become maps and arrays lists.
     */
    public static Map<String, Object> parseStringObjectMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, plain(object.get(key)));
        }
        return map;
    }

    private static Object plain(Object value) throws JSONException {
        if (value instanceof JSONObject) return parseStringObjectMap((JSONObject) value);
        if (!(value instanceof JSONArray)) return value;
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(plain(((JSONArray) value).get(i)));
        return list;
    }
}
