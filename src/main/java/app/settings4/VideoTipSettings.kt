/*
 * Keeps the preference state for video tips: a fixed map from video file name to index, two
 * PrefDelegate counters defaulting to 30, and a timestamp bound through CommentBinding.
 */
package app.settings4

import android.content.Context
import app.camera.CommentBinding
import app.playback.PrefDelegate

class VideoTipSettings(context: Context) : app.playback.PlaybackController(context, "pltvip0") {
    /**
     * Indices run from 0 to 17 with no gaps, one per file name; a name missing from the map has no
     * index.
     */
    private val videoIndexByName = hashMapOf(
        "acc2.mp4" to 0,
        "geozone.mp4" to 1,
        "maplayers.mp4" to 2,
        "hotorders.mp4" to 3,
        "orderf2.mp4" to 4,
        "refuseorder.mp4" to 5,
        "buyshift.mp4" to 6,
        "openpool.mp4" to 7,
        "preorder.mp4" to 8,
        "rateap.mp4" to 9,
        "changenavi.mp4" to 10,
        "changepartner.mp4" to 11,
        "auction.mp4" to 12,
        "executeord.mp4" to 13,
        "mainmenu.mp4" to 14,
        "openshift.mp4" to 15,
        "editord.mp4" to 16,
        "createord.mp4" to 17
    )

    private val videoShownCount = PrefDelegate(this, videoShownKey, 30)
    private val videoShownCountSecond = PrefDelegate(this, videoShown2Key, 30)
    private var lastShowVideoTimestamp by CommentBinding(this, lastShowVideoTimestampKey)

    /**
     * These keys are compile-time constants, so the property initializers above can use them even
     * though the companion comes later.
     */
    companion object {
        private const val videoShownKey = "shwv"
        private const val videoShown2Key = "shwv2"
        private const val lastShowVideoTimestampKey = "lshwvt"
    }
}
