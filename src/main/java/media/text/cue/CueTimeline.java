/*
 * Serves timed cues to a subtitle player: the time at each index of cueTimesUs starts the cue at
 * that same index of cues, which stays shown until the next time. Lookups binary-search
 * cueTimesUs, so it must ascend and be no longer than cues.
 */
package media.text.cue;

import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

final class CueTimeline implements Subtitle {
    private final Cue[] cues;
    private final long[] cueTimesUs;

    public CueTimeline(Cue[] cues, long[] cueTimesUs) {
        this.cues = cues;
        this.cueTimesUs = cueTimesUs;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Only strictly later times count: for times 0, 1000, 2000 and timeUs 1000 this gives 2,
        // while 2500 gives 3, past the end, so -1.
        int index = Util.binarySearchCeil(this.cueTimesUs, timeUs, false, false);
        if (index >= this.cueTimesUs.length) {
            return -1;
        }
        return index;
    }

    @Override
    public long getEventTime(int index) {
        Assertions.checkArgument(index >= 0);
        Assertions.checkArgument(index < this.cueTimesUs.length);
        return this.cueTimesUs[index];
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        // Takes the last time at or before timeUs, so timeUs 1000 picks index 1, and any time
        // before the first gives -1.
        int index = Util.binarySearchFloor(this.cueTimesUs, timeUs, true, false);
        if (index != -1) {
            // The empty cue marks a gap with nothing to show.
            if (cues[index] != Cue.EMPTY) {
                return Collections.singletonList(cues[index]);
            }
        }
        return Collections.emptyList();
    }

    @Override
    public int getEventTimeCount() {
        return this.cueTimesUs.length;
    }
}
