/*
 * Forwards each rendered-frame callback to a wrapped listener first and then to the MainTab, so
 * both see every frame in that order.
 */
package media.playback;

import android.media.MediaFormat;

import app.core.FrameRenderListener;

import media.Decoder;

public final class CompositeListener implements FrameRenderListener {
    public final FrameRenderListener listener;
    public final MainTab mainTab;

    public CompositeListener(MainTab mainTab, FrameRenderListener frameRenderListener) {
        this.mainTab = mainTab;
        this.listener = frameRenderListener;
    }

    @Override
    public final void onFrameRendered(long eventTimeUs, long systemTimeMs, Decoder info, MediaFormat renderFormat) {
        MainTab mainTab = this.mainTab;
        // getClass() acts as a null check: a null mainTab throws before either listener runs.
        mainTab.getClass();
        this.listener.onFrameRendered(eventTimeUs, systemTimeMs, info, renderFormat);
        mainTab.onFrameRendered(eventTimeUs, systemTimeMs, info, renderFormat);
    }
}
