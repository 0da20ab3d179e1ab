package media.playback;

import media.TimelineBase;

/** Something that names a period by id and knows the timeline the period belongs to. */
public interface PeriodReference {
    Object getId();

    TimelineBase getTimeline();
}
