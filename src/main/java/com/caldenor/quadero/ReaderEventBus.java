/*
 * Keeps one shared list of listeners, reached through a lazily created static instance, and hands
 * changed mark lists to the listeners that implement MarkListener.
 */
package com.caldenor.quadero;

import app.reader.bookmark.Bookmark;
import app.bookmark.Annotation;

import java.util.ArrayList;
import java.util.List;

public class ReaderEventBus {

    public interface Listener {}

    public interface MarkListener extends Listener {
        void onMarksChanged(List<Annotation> mark);
    }

    public interface NoteListener extends Listener {

        void onNotesLoaded(ArrayList<Bookmark> bookmarks);
    }

    public ArrayList<Listener> listeners;
    public static ReaderEventBus instance;

    public ReaderEventBus() {
        listeners = new ArrayList<>();
    }

    public static ReaderEventBus getInstance() {
        if (instance == null) {
            instance = new ReaderEventBus();
        }
        return instance;
    }

    /**
     * Walks listeners in insertion order, skips null entries and any listener that is not a
     * MarkListener, and passes the same list to each one it calls.
     */
    public void notifyMarks(List<Annotation> mark) {
        for (Listener l : listeners) {
            if (l != null && l instanceof MarkListener) {
                MarkListener markListener = (MarkListener) l;
                markListener.onMarksChanged(mark);
            }
        }
    }
}
