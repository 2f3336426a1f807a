package app.pages.index;

import java.util.Collections;
import java.util.List;

import checks.Preconditions2;
import segment.Segment;
import segment.SegmentIndexApi;

// 只包含一个从位置 0 开始的分段
public final class SegmentIndex implements SegmentIndexApi {
    /**
     * Shared instance with an empty item list.
     */
    public static final SegmentIndex EMPTY = new SegmentIndex();

    public final List<Segment> items;

    public SegmentIndex(Segment item) {
        items = Collections.singletonList(item);
    }

    public SegmentIndex() {
        items = Collections.emptyList();
    }

    @Override
    public long offsetOf(int index) {
        Preconditions2.checkArgument(index == 0);
        return 0L;
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public int indexOf(long position) {
        return position < 0L ? 0 : -1;
    }

    @Override
    public List<Segment> itemsAt(long position) {
        return position >= 0L ? items : Collections.emptyList();
    }
}
