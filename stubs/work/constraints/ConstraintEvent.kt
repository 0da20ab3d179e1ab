// Stand-in for WorkManager's "constraint state changed" message (library internal), handed with
// the affected controllers to app.dispatch2.TaskDispatcher (kind 6).
package work.constraints

/** A tracked system state changed to [state]. */
class ConstraintEvent(val state: Any?)
