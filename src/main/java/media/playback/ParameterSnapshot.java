/*
 * Captures an event source together with a playback position and speed.
 */
package media.playback;

import media.events.EventSource;

public final class ParameterSnapshot {
    public final long position;
    public final EventSource source;
    public final float speed;

    public ParameterSnapshot(EventSource eventSource, long position, float speed, boolean transport, long timestampMs) {
        this.source = eventSource;
        this.position = position;
        this.speed = speed;
    }
}
