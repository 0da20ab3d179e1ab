package app.settings4

import android.content.Context
import app.camera.CommentBinding
import app.playback.PrefDelegate

class ShiftSettings(context: Context) : app.playback.PlaybackController(context, "plttmp2") {
    /**
     * Exposed as delegate objects rather than values, so callers work with them directly.
     */
    val shiftSpinnerPref = PrefDelegate(this, "ksp0")
    val driverShiftAcceptedRate = PrefDelegate(this, "kdsar")
    /** Start times of cargo orders, keyed by order id (see [PrefDelegate.findEntry]). */
    val cache = PrefDelegate(this, "kgfost")
    var driverOpenShiftTime by CommentBinding(this, "kdosht")
    /** Per-order flags, keyed by order id: 1 once "thanks for the order" has been played. */
    val flags = PrefDelegate(this, "kthfo")
}
