/*
 * Repeatedly steps the fragment's slider for as long as the coroutine running the loop stays
 * active. The pause between steps comes from the slider's step size, and cancelling the job
 * returned by start ends the loop at its next delay.
 */
package app.taxi.settings

import com.google.android.material.slider.Slider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.seltetia.android.pult.ui.screens.ap_settings.v2.APSettTaxiFragmentV2

class SliderStepPollingJob(
    private val fragment: APSettTaxiFragmentV2,
    private val fromUser: Boolean
) {
    /** Starts the polling in [scope]; a long press keeps the returned job until the finger lifts. */
    fun start(scope: CoroutineScope): Job = scope.launch { run(this) }

    suspend fun run(scope: CoroutineScope) {
        // Falls back to 250 when the fragment has no binding.
        val delta = fragment.binding?.run { (sliderView as Slider).stepSize } ?: 250f
        // Clamps the pause to 250..1000 ms: a step size of 50 gives 250, 500 gives 500, and 5000
        // gives 1000.
        val wait = when {
            delta > 1000 -> 1000L
            delta < 250 -> 250L
            else -> delta.toLong()
        }
        while (scope.isActive) {
            fragment.stepSlider(fromUser)
            delay(wait)
        }
    }
}
