package app.nav;

import android.widget.FrameLayout;

/**
 * Holds one FrameLayout. DetailsBinding.bind wraps a child it has looked up in this.
 */
public final class FrameBinding {
    public final FrameLayout frameLayout;

    public FrameBinding(FrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    public FrameLayout getRoot() {
        return frameLayout;
    }
}
