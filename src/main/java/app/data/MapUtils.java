package app.data;

import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Map lookups that insist on the key being present.
 */
public final class MapUtils {
    private MapUtils() {
    }

    /**
     * Returns the value stored for key; a missing key throws NoSuchElementException, while a key
     * mapped to null returns null.
     */
    public static <K, V> V getValue(K key, Map<K, V> map) {
        V value = map.get(key);
        if (value == null && !map.containsKey(key)) {
            throw new NoSuchElementException("Key " + key + " is missing in the map.");
        }
        return value;
    }
}
