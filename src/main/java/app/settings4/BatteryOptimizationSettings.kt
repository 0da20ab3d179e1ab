/*
 * Keeps three values in one preference store: a PrefDelegate value that defaults to 0, and two
 * time values bound through CommentBinding.
 */
package app.settings4

import android.content.Context
import app.camera.CommentBinding
import app.playback.PrefDelegate

class BatteryOptimizationSettings(context: Context) : app.playback.PlaybackController(context, "pltpph7") {
    var disableBatteryOptimizationAttempt by PrefDelegate(this, "dboa", 0)
    var disableBatteryOptimizationTime by CommentBinding(this, "dbotm")
    var requestPostNotificationsPermissionTime by CommentBinding(this, "rnptm")
}
