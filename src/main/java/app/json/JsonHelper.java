package app.json;

import net.jalvovia.UtilsKt;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * JSON helpers for org.json objects.
 */
public class JsonHelper {
    /**
     * The object as a map of its keys to values; nested objects become maps and arrays lists.
     */
    public static Map<String, Object> parseStringObjectMap(JSONObject object) throws JSONException {
        return UtilsKt.toMap(object);
    }
}
