/*
 * Sends state code 2 to the MainTab's state handler, but only when the tab is pending or ready.
 */
package media.playback;

public final class StateNotifier {
    public final MainTab mainTab;

    public StateNotifier(MainTab mainTab) {
        this.mainTab = mainTab;
    }

    public final void updateState() {
        MainTab mainTab = this.mainTab;
        if (!mainTab.pending && !mainTab.ready) {
            return;
        }
        mainTab.stateHandler.dispatch(2);
    }
}
