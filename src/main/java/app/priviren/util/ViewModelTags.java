package app.priviren.util;

import androidx.lifecycle.ViewModel;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A ViewModel that keeps tagged objects, such as its coroutine scope, for as long as it lives: a(key) reads a tag,
 * c(key, value) stores one unless the key already has one and returns the stored value. Closeable tags are closed
 * when the ViewModel is cleared.
 */
public abstract class ViewModelTags extends ViewModel {
    private final Map<String, Object> tags = new HashMap<>();

    public synchronized Object a(String key) {
        return tags.get(key);
    }

    public synchronized Object c(String key, Object value) {
        Object stored = tags.get(key);
        if (stored != null) return stored;
        tags.put(key, value);
        return value;
    }

    @Override
    protected void onCleared() {
        for (Object tag : tags.values()) {
            if (tag instanceof Closeable) {
                try {
                    ((Closeable) tag).close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
