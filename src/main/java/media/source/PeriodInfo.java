package media.source;

import media.TimelineBase;

/** A media source's periods, as the timeline that lists them. */
public final class PeriodInfo {
    public final TimelineBase timeline;

    public PeriodInfo(TimelineBase timeline) {
        this.timeline = timeline;
    }
}
