// Stand-in for the listener WorkManager's constraint controller adds to its tracker (library
// internal). Used by app.background.BackgroundCoroutine (kind 27).
package constraints

import androidx.work.impl.constraints.ConstraintsState.ConstraintsMet
import kotlinx.coroutines.channels.ProducerScope
import network.UnmetConstraint
import work.constraints.controllers.ConstraintController

/** Turns each state the tracker reports into met / not met for [controller] and sends it to [producer]. */
class ControllerListener(
    private val controller: ConstraintController,
    private val producer: ProducerScope<Any?>,
) {
    fun onConstraintChanged(value: Any?) {
        producer.trySend(if (controller.isConstrained(value)) UnmetConstraint(controller.reason) else ConstraintsMet)
    }
}
