package app.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds small string maps from alternating keys and values, keeping their order.
 */
public final class MapFactory {
    private MapFactory() {
    }

    /**
     * create("a", "1", "b", "2") gives {a=1, b=2}. A trailing key without a value is an error.
     */
    public static Map<String, String> create(String... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("keys and values must come in pairs");
        }
        Map<String, String> map = new LinkedHashMap<>(keysAndValues.length / 2);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
