package app.core

import android.media.MediaFormat
import media.Decoder

/** Told each time a video frame has been rendered (see [media.playback.CompositeListener]). */
interface FrameRenderListener {
    fun onFrameRendered(eventTimeUs: Long, systemTimeMs: Long, info: Decoder, renderFormat: MediaFormat?)
}
