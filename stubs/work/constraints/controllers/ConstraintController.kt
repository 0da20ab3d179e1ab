// Stand-in for WorkManager's constraint controller (androidx.work.impl.constraints.controllers;
// the library keeps its tracker and checks internal). Used by app.background.BackgroundCoroutine
// (kind 27) and app.dispatch2.TaskDispatcher.
package work.constraints.controllers

/**
 * One work constraint (network, battery, storage ...) watched through [tracker]. A value the
 * tracker reads is [isConstrained] when the constraint is not met; the work then stops for [reason].
 */
abstract class ConstraintController(val tracker: ConstraintTracker) {
    abstract val reason: Int

    abstract fun isConstrained(value: Any?): Boolean

    /** A new [state] of the tracked value: it is kept and handed to every listener of [tracker]. */
    fun onConstraintChanged(state: Any?) {
        val listeners = synchronized(tracker.lock) {
            tracker.state = state
            tracker.listeners.toList()
        }
        listeners.forEach { it.onConstraintChanged(state) }
    }
}
