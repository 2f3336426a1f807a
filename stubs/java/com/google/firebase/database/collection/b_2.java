// Stand-in for the unserved firebase-database-collection ImmutableSortedMap (obfuscated b_2): a sorted map whose changes return new maps.
package com.google.firebase.database.collection;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class b_2<K, V> implements Iterable<Map.Entry<K, V>> {
    private final TreeMap<K, V> entries;

    public b_2(Comparator<K> comparator) {
        this.entries = new TreeMap<>(comparator);
    }

    private b_2(TreeMap<K, V> entries) {
        this.entries = entries;
    }

    /** containsKey(key). */
    public boolean b(K key) {
        return entries.containsKey(key);
    }

    /** get(key), or null. */
    public V c(K key) {
        return entries.get(key);
    }

    /** insert(key, value): a new map with the entry added or replaced; this map is unchanged. */
    public b_2<K, V> h(K key, V value) {
        TreeMap<K, V> copy = new TreeMap<>(entries);
        copy.put(key, value);
        return new b_2<>(copy);
    }

    /** iteratorFrom(key): the entries with keys at or after key, in order. */
    public Iterator<Map.Entry<K, V>> i(K key) {
        return entries.tailMap(key, true).entrySet().iterator();
    }

    /** remove(key): a new map without the key; this map is unchanged. */
    public b_2<K, V> remove(K key) {
        if (!entries.containsKey(key)) {
            return this;
        }
        TreeMap<K, V> copy = new TreeMap<>(entries);
        copy.remove(key);
        return new b_2<>(copy);
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        return entries.entrySet().iterator();
    }
}
