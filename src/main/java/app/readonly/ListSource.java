package app.readonly;

import java.util.List;

/**
 * A list of strings whose elements may be held in raw (not yet decoded) form, as read by
 * UnmodifiableStringList.
 */
public interface ListSource extends List<String> {
    /** The element at index as it is stored, without converting it to a String. */
    Object getRaw(int index);

    /** Adds the elements of the given list source to this one. */
    void modify(ListSource changeSet);

    /** The backing list of raw elements. */
    List<?> getList();

    /** A read-only view of this list source. */
    ListSource asView();
}
