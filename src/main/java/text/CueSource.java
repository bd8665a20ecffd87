package text;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/**
 * A subtitle's cues on a timeline of event times in microseconds: the cues to show at a time, and
 * the times at which what is shown changes.
 */
public interface CueSource {

    /**
     * The index of the first event time at or after timeUs, or -1 when no event comes later.
     */
    int getNextCueIndex(long timeUs);

    /**
     * The event time at index, in microseconds.
     */
    long getCueTimeUs(int index);

    /**
     * The cues to show at timeUs; an empty list when nothing shows.
     */
    List<Cue> getCuesAtTimeUs(long timeUs);

    /**
     * The number of event times.
     */
    int getEventTimeCount();
}
