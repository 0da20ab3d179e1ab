/*
 * Groups the order-hold preferences: entries are read by id from orderHolds, and disabled ids are
 * stored as a string set.
 */
package app.settings4

import android.content.Context
import app.camera.ButtonsBinding
import app.playback.PrefDelegate

class OrderHoldSettings(context: Context) : app.playback.PlaybackController(context, "pltbkhp") {
    val orderHolds = PrefDelegate(this, "oh")
    var orderHoldsDisable by ButtonsBinding(this, "ohd")
    val orderHoldsEnableCount = PrefDelegate(this, "ohecn")

    fun getOrderHoldValue(id: Long): Int? = orderHolds.findEntry(id, IntOrNullParser2)
    fun addDisabledOrderHold(id: Long) {
        val l = orderHoldsDisable
        // A null stored set becomes a one-element set; otherwise a new set with the id is written
        // back, and an id already present leaves it unchanged.
        orderHoldsDisable =
            if (l == null) setOf(id.toString()) else l + id.toString()
    }
}
