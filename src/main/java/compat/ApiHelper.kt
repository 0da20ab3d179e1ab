package compat

import android.media.MediaCodec

/** Builds platform objects that only exist from a given API level on. */
object ApiHelper {

    /** An encryption pattern for a CryptoInfo, starting with no encrypted and no skipped blocks. */
    @JvmStatic
    fun createPattern(): MediaCodec.CryptoInfo.Pattern = MediaCodec.CryptoInfo.Pattern(0, 0)
}
