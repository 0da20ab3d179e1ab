// Stand-in for WorkManager's "constraints met" state (library internal), the counterpart of
// network.UnmetConstraint. Sent by constraints.ControllerListener.
package constraints

/** Every constraint the controller watches is met. */
object ConstraintsMet
