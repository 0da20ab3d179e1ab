// Stand-in for WorkManager's constraint tracker (androidx.work.impl.constraints.trackers, internal to
// the library). Used by app.background.BackgroundCoroutine (kind 27) through ConstraintController.
package work.constraints.controllers

import constraints.ControllerListener

/**
 * Follows one system state for its [listeners]. Tracking starts with the first listener (the caller
 * does that under [lock]) and stops when [removeListener] takes the last one away.
 */
abstract class ConstraintTracker {
    val lock = Any()
    val listeners = LinkedHashSet<ControllerListener>()

    /** The state read last. */
    var state: Any? = null

    abstract fun readSystemState(): Any?

    abstract fun startTracking()

    abstract fun stopTracking()

    fun removeListener(listener: ControllerListener) {
        synchronized(lock) {
            if (listeners.remove(listener) && listeners.isEmpty()) {
                stopTracking()
            }
        }
    }
}
