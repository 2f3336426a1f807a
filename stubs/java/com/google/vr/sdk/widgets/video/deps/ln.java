// Stand-in for the unserved Google VR SDK: its bundled player's WebVTT subtitle (ExoPlayer keeps its own WebvttSubtitle
// package-private): the cues with their start and end times.
package com.google.vr.sdk.widgets.video.deps;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.Cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ln implements ka_2 {
    private final List<lj> cues;
    private final long[] sortedTimesUs;

    public ln(List<lj> cues) {
        this.cues = new ArrayList<>(cues);
        sortedTimesUs = new long[2 * cues.size()];
        for (int i = 0; i < cues.size(); i++) {
            sortedTimesUs[2 * i] = cues.get(i).info.startTimeUs;
            sortedTimesUs[2 * i + 1] = cues.get(i).info.endTimeUs;
        }
        Arrays.sort(sortedTimesUs);
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        for (int i = 0; i < sortedTimesUs.length; i++) {
            if (sortedTimesUs[i] > timeUs) {
                return i;
            }
        }
        return C.INDEX_UNSET;
    }

    @Override
    public int getEventTimeCount() {
        return sortedTimesUs.length;
    }

    @Override
    public long getEventTime(int index) {
        return sortedTimesUs[index];
    }

    /** The cues shown at timeUs: started at or before it and not yet ended. */
    @Override
    public List<Cue> getCues(long timeUs) {
        List<Cue> shown = new ArrayList<>();
        for (lj cue : cues) {
            if (cue.info.startTimeUs <= timeUs && timeUs < cue.info.endTimeUs) {
                shown.add(cue.info.cue);
            }
        }
        return shown;
    }
}
