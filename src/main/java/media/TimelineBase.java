package media;

/**
 * The windows and periods a player plays through, looked up by index. A period's uid finds its
 * index again with {@link #getIndexOfPeriod}.
 */
public abstract class TimelineBase {

    /** One period (a span of media) of a timeline, filled by {@link #getPeriod}. */
    public static final class Period {
    }

    /** One window (the part of the periods the user can seek in), filled by {@link #getWindow}. */
    public static final class Window2 {
    }

    public abstract int getWindowCount();

    public abstract Window2 getWindow(int windowIndex, Window2 window, long defaultPositionProjectionUs);

    public abstract int getPeriodCount();

    public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);

    /** The index of the period with this uid, or -1 when the timeline has none. */
    public abstract int getIndexOfPeriod(Object uid);

    public abstract Object getUidOfPeriod(int periodIndex);
}
