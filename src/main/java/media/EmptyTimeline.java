/*
 * Timeline with no windows and no periods. Both counts are zero, a uid lookup reports -1, and
 * every index-based accessor throws IndexOutOfBoundsException because no index is valid.
 */
package media;

public final class EmptyTimeline extends TimelineBase {
    @Override
    public final int getIndexOfPeriod(Object uid) {
        // Returns -1, the not-found result, for any uid, including null.
        return -1;
    }

    @Override
    public final Period getPeriod(int periodIndex, Period period, boolean setIds) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public final int getPeriodCount() {
        return 0;
    }

    @Override
    public final Object getUidOfPeriod(int periodIndex) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public final Window2 getWindow(int windowIndex, Window2 window, long defaultPositionProjectionUs) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public final int getWindowCount() {
        return 0;
    }
}
