// Stand-in for the unserved firebase-database-collection ImmutableSortedSet (obfuscated c_2): a sorted set over b_2 whose changes return new sets.
package com.google.firebase.database.collection;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class c_2<T> implements Iterable<T> {
    /** The backing map (elements as keys). */
    public final b_2<T, Void> a;

    public c_2(List<T> elements, Comparator<T> comparator) {
        b_2<T, Void> map = new b_2<>(comparator);
        for (T element : elements) {
            map = map.h(element, null);
        }
        this.a = map;
    }

    public c_2(b_2<T, Void> map) {
        this.a = map;
    }

    /** insert(element): a new set with the element; this set is unchanged. */
    public c_2<T> b(T element) {
        return new c_2<>(a.h(element, null));
    }

    /** remove(element): a new set without the element; this set is unchanged. */
    public c_2<T> c(T element) {
        b_2<T, Void> removed = a.remove(element);
        return removed == a ? this : new c_2<>(removed);
    }

    @Override
    public a_2<T> iterator() {
        return new a_2<>(a.iterator());
    }

    /** The set's iterator (WrappedEntryIterator): walks the map's keys. */
    public static class a_2<T> implements Iterator<T> {
        private final Iterator<Map.Entry<T, Void>> iterator;

        public a_2(Iterator<Map.Entry<T, Void>> iterator) {
            this.iterator = iterator;
        }

        @Override
        public boolean hasNext() {
            return iterator.hasNext();
        }

        @Override
        public T next() {
            return iterator.next().getKey();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("remove called on immutable collection");
        }
    }
}
