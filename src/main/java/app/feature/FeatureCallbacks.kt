package app.feature

import android.media.MediaCodecInfo

/** The device's media codecs, and which features they support. */
interface FeatureCallbacks {

    /** Whether secure decoders are listed apart from the plain ones. */
    fun isSupported(): Boolean

    fun getCodecCount(): Int

    fun getCodecInfo(index: Int): MediaCodecInfo

    fun isHardwareAccelerated(codecName: String, caps: MediaCodecInfo.CodecCapabilities): Boolean

    fun isSecurePlaybackSupported(codecName: String, mime: String, caps: MediaCodecInfo.CodecCapabilities): Boolean
}
