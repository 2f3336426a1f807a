/*
 * A lazily created, process-wide hub that holds listener lists for change, data, visibility and
 * mode callbacks. Only change listeners are dispatched here, through dispatchChange.
 */
package app.access;

import java.util.ArrayList;

public class EventHub {

    public static EventHub instance = null;

    /**
     * Not synchronized. The first call creates the instance and all four lists, so the lists exist
     * only after this method has run.
     */
    public static EventHub getInstance() {
        if (instance == null) {
            instance = new EventHub();
            instance.tasks = new ArrayList<>();
            instance.dataListeners = new ArrayList<>();
            instance.visibilityListeners = new ArrayList<>();
            instance.modeListeners = new ArrayList<>();
        }
        return instance;
    }

    public ArrayList<ChangeListener> tasks;

    public interface ChangeListener {
        public void onChanged(boolean updated);
    }

    /**
     * Calls each change listener in list order and skips null entries. Adding or removing
     * listeners from inside a callback can throw ConcurrentModificationException.
     */
    public void dispatchChange(boolean updated) {
        for (ChangeListener task : tasks) {
            if (task != null)
                task.onChanged(updated);
        }
    }

    public ArrayList<DataListener> dataListeners;

    public interface DataListener {
        public void onDataChanged();
    }

    public ArrayList<VisibilityListener> visibilityListeners;

    public interface VisibilityListener {
        public void onVisibilityChanged(boolean isVisible);
    }

    public ArrayList<ModeListener> modeListeners;

    public interface ModeListener {
        public void onModeChanged(boolean isDarkMode);
    }
}
