package storage;

import java.util.LinkedHashMap;

import paging.EntryStore;

/** Entries kept in a LinkedHashMap: insertion order, or least-recently-used first when accessOrder is set. */
public class LruEntryStore extends LinkedHashMap<Object, Object> implements EntryStore {
    public LruEntryStore(int initialCapacity, boolean accessOrder) {
        super(initialCapacity, 0.75f, accessOrder);
    }
}
