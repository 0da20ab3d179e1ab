/*
 * Runnable that snaps a WheelView to a computed scroll position, then selects and reports an item;
 * kind picks whether the target sits one item further down.
 */
package app.ui.picker;

import ru.seltetia.android.pult.ui.view.WheelView;

public final class WheelOffsetTask implements Runnable {
    public final int scrollOffset;
    public final int kind;
    public final int position;
    public final WheelView wheelView;

    public WheelOffsetTask(WheelView wheelView, int scrollOffset, int position, int kind) {
        this.kind = kind;
        this.wheelView = wheelView;
        this.scrollOffset = scrollOffset;
        this.position = position;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        // For kind 0 with lastScrollY 250, scrollOffset 10 and itemHeight 40, targetY is 280; with
        // offsetItems 2 and position 5 it selects 8, where the other kind would give 240 and 7.
        if (i == 0) {
            WheelView wheelView = this.wheelView;
            int targetY = wheelView.getLastScrollY() - this.scrollOffset + wheelView.getItemHeight();
            // Deltas are taken from the current scroll, so x returns to 0 and y ends at targetY.
            wheelView.smoothScrollBy(0 - wheelView.getScrollX(), targetY - wheelView.getScrollY());
            wheelView.setSelectedPosition(wheelView.getOffsetItems() + this.position + 1);
            wheelView.notifySelection();
            return;
        }
        WheelView wheelView2 = this.wheelView;
        int targetY = wheelView2.getLastScrollY() - this.scrollOffset;
        wheelView2.smoothScrollBy(0 - wheelView2.getScrollX(), targetY - wheelView2.getScrollY());
        wheelView2.setSelectedPosition(wheelView2.getOffsetItems() + this.position);
        wheelView2.notifySelection();
    }
}
