package app.reader.notes;

import java.util.Comparator;

public class ItemOrderComparator implements Comparator {

    public ItemOrderComparator(BookmarkTocFragment fragment) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        BookmarkTocFragment.BookmarkItem item1 = (BookmarkTocFragment.BookmarkItem) o1;
        BookmarkTocFragment.BookmarkItem item2 = (BookmarkTocFragment.BookmarkItem) o2;
        if (item1.page > item2.page)
            return 1;
        if (item1.page < item2.page)
            return -1;
        return 0;
    }
}
