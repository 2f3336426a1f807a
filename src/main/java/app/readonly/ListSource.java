package app.readonly;

import java.util.List;

/**
 * A list of strings whose elements may be stored in another (raw) form and turned into strings on
 * read. UnmodifiableStringList is the read-only view of one.
 */
public interface ListSource extends List<String> {

    /** The element at index as it is stored, without turning it into a String. */
    Object getRaw(int index);

    /** Adds the elements of other to this list. */
    void modify(ListSource other);

    /** The backing list of stored elements. */
    List<?> getList();

    /** A read-only view of this list. */
    ListSource asView();
}
