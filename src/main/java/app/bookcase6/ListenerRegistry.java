/*
 * Process-wide list of listeners that are told when something changes. getInstance creates the
 * registry with an empty list on first use, and notifyListeners calls onChanged on each non-null
 * entry in list order.
 */
package app.bookcase6;

import java.util.ArrayList;

public class ListenerRegistry {

    public static ListenerRegistry instance;

    /**
     * Listeners are added and removed by editing this list directly; notifyListeners skips null
     * entries.
     */
    public ArrayList<ListenerRegistry.Listener> listeners;

    public interface Listener {
        void onChanged(boolean changed);
    }

    public void notifyListeners(boolean changed) {
        for (ListenerRegistry.Listener listener : this.listeners) {
            if (listener != null) {
                listener.onChanged(changed);
            }
        }
    }

    public static ListenerRegistry getInstance() {
        if (instance == null) {
            ListenerRegistry registry = new ListenerRegistry();
            instance = registry;
            registry.listeners = new ArrayList<>();
            new ArrayList<>();
        }
        return instance;
    }
}
