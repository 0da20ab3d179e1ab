package quanetro;

/**
 * The timestamp is stored as given, with no unit or range enforced.
 */
public final class TimestampEvent extends AnalyticsEvent {
    public final long timestamp;

    public TimestampEvent(long j) {
        this.timestamp = j;
    }
}
