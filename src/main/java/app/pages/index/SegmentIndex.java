/*
 * Presents at most one cue as an ExoPlayer Subtitle with a single event time at 0. The cue is
 * shown from position 0 onward and nothing is shown before it.
 */
package app.pages.index;

import java.util.Collections;
import java.util.List;

import com.google.common.base.Preconditions;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

// 只包含一个从位置 0 开始的分段
public final class SegmentIndex implements Subtitle {
    public static final SegmentIndex EMPTY = new SegmentIndex();

    public final List<Cue> items;

    public SegmentIndex(Cue item) {
        items = Collections.singletonList(item);
    }

    public SegmentIndex() {
        items = Collections.emptyList();
    }

    @Override
    public long getEventTime(int index) {
        // Only index 0 exists; any other index makes Preconditions throw IllegalArgumentException.
        Preconditions.checkArgument(index == 0);
        return 0L;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public int getNextEventTimeIndex(long position) {
        // A negative position points to event 0. From 0 on there is no later event, so -1 is
        // returned.
        return position < 0L ? 0 : -1;
    }

    @Override
    public List<Cue> getCues(long position) {
        return position >= 0L ? items : Collections.emptyList();
    }
}
