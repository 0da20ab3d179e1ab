/*
 * Keeps two persisted values in the preference store passed to PlaybackController: one bound
 * through ButtonsBinding, and a PrefDelegate counter defaulting to 20.
 */
package app.settings4

import android.content.Context
import app.camera.ButtonsBinding
import app.playback.PrefDelegate

class AccelerationOfferSettings(context: Context) : app.playback.PlaybackController(context, "pltomp1") {
    companion object {
        private const val offersKey = "owacof0"
        private const val countKey = "oacoft1"
    }

    var orderWithAccelerationOffers by ButtonsBinding(this, offersKey)
    val accelerationOfferCounter = PrefDelegate(this, countKey, 20)
}
