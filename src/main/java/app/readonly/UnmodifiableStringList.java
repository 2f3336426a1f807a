/*
 * Wraps a ListSource as a string list that can be read but not changed through this object. Every
 * read, size and iterator step is passed to the wrapped source, so later changes made directly to
 * that source show through. Each mutating path defined here throws UnsupportedOperationException,
 * and AbstractList's own add, set and remove throw it by default as well.
 */
package app.readonly;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * A read-only view of a list of strings that is backed by another list source.
 */
public class UnmodifiableStringList extends AbstractList<String> implements ListSource, RandomAccess {

    /**
     * The wrapped source; all reads go to it and nothing in this class writes to it.
     */
    public final ListSource inner;

    /**
     * Constructs a read-only view of the given list source.
     *
     * @param rawList The backing list source.
     */
    public UnmodifiableStringList(ListSource rawList) {
        inner = rawList;
    }

    @Override
    public Object getRaw(int index) {
        return inner.getRaw(index);
    }

    @Override
    public void modify(ListSource changeSet) {
        // Any change set, including null, is refused.
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator<String> iterator() {
        return new Iterator<String>() {
            // Created once per iterator() call, so each returned iterator keeps its own position
            // in the source.
            public Iterator<String> itr = inner.iterator();

            @Override
            public boolean hasNext() {
                return itr.hasNext();
            }

            @Override
            public String next() {
                return itr.next();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public String get(int index) {
        return inner.get(index);
    }

    @Override
    public ListIterator<String> listIterator(final int index) {
        return new ListIterator<String>() {
            // Starts where the source's list iterator at index starts; navigation calls pass
            // straight through, while add, set and remove throw.
            public ListIterator<String> itr = inner.listIterator(index);
            @Override
            public void add(String object) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean hasNext() {
                return itr.hasNext();
            }

            @Override
            public boolean hasPrevious() {
                return itr.hasPrevious();
            }

            @Override
            public String next() {
                return itr.next();
            }

            @Override
            public int nextIndex() {
                return itr.nextIndex();
            }

            @Override
            public String previous() {
                return itr.previous();
            }

            @Override
            public int previousIndex() {
                return itr.previousIndex();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void set(String object) {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public List<?> getList() {
        // Returns whatever the source's getList returns rather than this wrapper.
        return inner.getList();
    }

    @Override
    public int size() {
        return inner.size();
    }

    @Override
    public ListSource asView() {
        // Already read-only, so the view of this object is the object itself.
        return this;
    }
}
