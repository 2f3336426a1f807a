/*
 * Keeps four process-wide listener lists (connection, loading, message and visibility) behind a
 * lazily created singleton. The lists exist only after getInstance has run. Each notify method
 * walks its list in insertion order and skips null entries.
 */
package app.priviren.util;

import java.util.ArrayList;

public class CallbackRegistry {
    public static CallbackRegistry instance;
    public ArrayList<OnConnectionListener> connectionListeners;
    public ArrayList<OnLoadingListener> loadingListeners;
    public ArrayList<OnMessageListener> messageListeners;
    public ArrayList<OnVisibilityListener> visibilityListeners;

    /**
     * Creation is lazy and unsynchronised. All four lists are filled before the instance is
     * returned, but reading the static field directly before the first call sees null.
     */
    public static CallbackRegistry getInstance() {
        if (instance == null) {
            instance = new CallbackRegistry();
            instance.connectionListeners = new ArrayList<>();
            instance.loadingListeners = new ArrayList<>();
            instance.messageListeners = new ArrayList<>();
            instance.visibilityListeners = new ArrayList<>();
        }
        return instance;
    }

    public interface OnLoadingListener {
        void onLoadingChanged(boolean isLoading);
    }

    public interface OnVisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    }

    public interface OnMessageListener {
        void onMessage(String message);
    }

    public interface OnConnectionListener {
        void onConnectionChanged(boolean isConnected);
    }

    /**
     * The loop iterates the live ArrayList, so a listener that adds or removes a loading listener
     * from inside its callback makes the for-each throw ConcurrentModificationException.
     */
    public void notifyLoading(boolean isLoading) {
        for (OnLoadingListener listener : loadingListeners) {
            if( listener != null ) {
                listener.onLoadingChanged(isLoading);
            }
        }
    }

    public void notifyMessage(String message) {
        for (OnMessageListener listener : messageListeners) {
            if( listener != null ) {
                listener.onMessage(message);
            }
        }
    }

    public void notifyConnection(boolean isConnected) {
        for (OnConnectionListener listener : connectionListeners) {
            if( listener != null ) {
                listener.onConnectionChanged(isConnected);
            }
        }
    }
}
