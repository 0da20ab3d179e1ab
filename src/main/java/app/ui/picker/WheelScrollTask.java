/*
 * Runnable with two jobs, chosen by the constructor used. For a WheelView it scrolls to the item
 * at index and recolors the items; for a MainTab it dispatches event 1033, carrying the index,
 * that session's state id and the immediate flag.
 */
package app.ui.picker;

import media.events.EventPayload;
import media.events.EventQueue;
import media.events.EventToken;

import media.playback.MainTab;
import media.playback.SessionState;

import ru.seltetia.android.pult.ui.view.WheelView;

public final class WheelScrollTask implements Runnable {
    public final boolean immediate;
    public final int index;
    public final Object target;
    public final int kind;

    public WheelScrollTask(int currentIndex, WheelView wheelView, boolean immediate) {
        // kind selects the branch in run; target is cast to WheelView for 0 and to MainTab for 1.
        this.kind = 0;
        this.target = wheelView;
        this.index = currentIndex;
        this.immediate = immediate;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        if (i == 0) {
            WheelView wheelView = (WheelView) this.target;
            // Index 3 with item height 40 gives offset 120; immediate jumps there, otherwise the
            // wheel animates by the difference from its current scroll.
            int initialOffset = this.index * wheelView.getItemHeight();
            if (this.immediate) {
                wheelView.scrollTo(0, initialOffset);
            } else {
                wheelView.smoothScrollBy(0 - wheelView.getScrollX(), initialOffset - wheelView.getScrollY());
            }
            // Colors are set for the target offset at once, not after a smooth scroll ends.
            wheelView.updateColors(initialOffset);
            return;
        }
        MainTab mainTab = (MainTab) this.target;
        EventQueue eventQueue = mainTab.eventQueue;
        // index must be a valid slot in sessions whose state is a SessionState, or this line
        // throws.
        int stateId = ((SessionState) mainTab.sessions[this.index].state).id;
        // The same token goes to dispatch and into the payload.
        EventToken token = eventQueue.obtain();
        eventQueue.dispatch(token, 1033, new EventPayload(token, this.index, stateId, this.immediate));
    }

    public WheelScrollTask(MainTab mainTab, int currentIndex, boolean immediate) {
        this.kind = 1;
        this.target = mainTab;
        this.index = currentIndex;
        this.immediate = immediate;
    }
}
