/*
 * Pairs a fixed id with a timeline taken from a PeriodInfo when the holder is built; the timeline
 * field is not final.
 */
package media.playback;

import media.TimelineBase;

import media.source.PeriodInfo;

public final class PeriodHolder implements PeriodReference {
    public final Object id;
    public TimelineBase timeline;

    public PeriodHolder(Object id, PeriodInfo periodInfo) {
        this.id = id;
        this.timeline = periodInfo.timeline;
    }

    @Override
    public final Object getId() {
        return this.id;
    }

    @Override
    public final TimelineBase getTimeline() {
        return this.timeline;
    }
}
