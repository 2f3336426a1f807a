/*
 * Orders thumbnail items by ascending page index. The subtraction cannot overflow because indices
 * are non-negative list positions.
 */
package app.reader.notes;

import java.util.Comparator;

public class ThumbnailOrderComparator implements Comparator {

    public ThumbnailOrderComparator(ReaderTocFragment fragment) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        ReaderTocFragment.ThumbnailItem item1 = (ReaderTocFragment.ThumbnailItem) o1;
        ReaderTocFragment.ThumbnailItem item2 = (ReaderTocFragment.ThumbnailItem) o2;
        return item1.index - item2.index;
    }
}
