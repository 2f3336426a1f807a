/*
 * Orders note items by ascending page number, and equal pages compare as 0.
 */
package app.reader.notes;

import java.util.Comparator;

public class ItemOrderComparator implements Comparator {

    /**
     * The fragment argument is not used.
     */
    public ItemOrderComparator(ReaderNoteFragment fragment) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        ReaderNoteFragment.NoteItem item1 = (ReaderNoteFragment.NoteItem) o1;
        ReaderNoteFragment.NoteItem item2 = (ReaderNoteFragment.NoteItem) o2;
        if (item1.page > item2.page)
            return 1;
        if (item1.page < item2.page)
            return -1;
        return 0;
    }
}
