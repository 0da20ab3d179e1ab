/*
 * Scroll listener that ignores scroll positions and acts only on scroll-state changes. On state 1,
 * if the host's popup does not use input method mode 2 and has a content view, the host's pending
 * r callback is removed from v and run at once.
 */
package app.ui2;

import android.widget.AbsListView;
import android.widget.PopupWindow;

import app.ui2.B0_2;
import app.ui2.z0_2;

public final class PopupScrollListener implements AbsListView.OnScrollListener {
    public final B0_2 host;

    public PopupScrollListener(B0_2 host) {
        this.host = host;
    }

    @Override
    public final void onScroll(AbsListView absListView, int n, int n2, int n3) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int n) {
        z0_2 runnable = this.host.r;
        PopupWindow popupWindow = this.host.z;
        if (n != 1) return;
        if (popupWindow.getInputMethodMode() == 2) {
            return;
        }
        if (popupWindow.getContentView() == null) return;
        // Removing before running keeps a queued copy from running again later.
        this.host.v.removeCallbacks(runnable);
        runnable.run();
    }
}
